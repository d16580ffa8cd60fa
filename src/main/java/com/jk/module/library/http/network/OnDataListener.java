/*
 * Callback contract: parse a raw result in the background, then report success or failure.
 */
package com.jk.module.library.http.network;

public interface OnDataListener {
    void onSuccess(int what, Object obj);

    void onFailure(int what, int state, Object obj);

    Object doInBackground(int what, String result) throws HttpException;
}
