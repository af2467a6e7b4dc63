/*
 * Base for requests that run themselves: it keeps the construction Context so subclasses can hand
 * it to a connector in execute.
 */
package com.galridex.noco.net;

import android.content.Context;

public abstract class AbsExecutableRequest extends AbsHttpJsonRequest {
    
    private Context mContext;

    public AbsExecutableRequest(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Executes the request
     * @return result data from server
     */
    public abstract HttpConnector.HttpRestResponse execute();
}
