/*
 * Plain holder for the top level of a nickname reply, whose only field is data.
 */
package com.seltebex.texaspoker.ar.firebase;

class GetNickNameResultJson {
    public GetNickNameResultData data;
}
