/*
 * Plain holder for one users entry of a nickname reply: its uid and nickname.
 */
package com.seltebex.texaspoker.ar.firebase;

class GetNickNameResultUser {
    public String uid;
    public String nickname;
}
