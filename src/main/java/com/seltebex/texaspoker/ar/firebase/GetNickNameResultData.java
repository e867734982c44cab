/*
 * Plain holder for the "data" object of a nickname reply: an appid and its users list.
 */
package com.seltebex.texaspoker.ar.firebase;

import java.util.ArrayList;

class GetNickNameResultData {
    public String appid;
    public ArrayList<GetNickNameResultUser> users;

}
