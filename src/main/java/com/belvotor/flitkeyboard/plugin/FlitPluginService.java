package com.belvotor.flitkeyboard.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * FlitPluginService class
 */
public class FlitPluginService extends Service {

    /**
     * Binding is not supported; always returns null.
     */
    @Override
    public IBinder onBind( Intent intent ) {
        return null;
    }

    /**
     * Request information from Flit Plugin.
     * 
     * @param context
     *            Context for the request so it can pass the correct resources.
     * 
     * @param argKey
     *            An integer key which points to the certain type of data that wants to retrieve.
     * @param argData
     *            Additional data for the request.
     * @param argRequestFlag
     *            Flag passed by the caller of the request.
     * 
     * @return An object for the requested key, or null if the key is not handled.
     */
    public Object request( Context context, int argKey, Object argData, int argRequestFlag ) {

        // Keys other than 3 and 4 return null. Subclasses pass their unhandled keys here from
        // their default branch.
        Integer ret = null;

        switch ( argKey ) {

            case 3:

                ret = 6;
                break;

            case 4:

                ret = 1;
                break;
        }

        return ret;
    }
}
