package com.belvotor.flitkeyboard.plugin.skin.chocolate;

import android.content.Context;

import com.belvotor.flitkeyboard.plugin.FlitPluginDefaultService;

public class FlitSkinService extends FlitPluginDefaultService {

    @Override
    protected final long getSeed() {
        return 8728214186995366866L;
    }

    @Override
    public Object request( Context ctx, int key, Object data, int flag ) {

        Object ret = null;

        switch ( key ) {

            case 1:

                ret = ctx.getResources().getString( 2131034113 );
                break;

            case 2:

                ret = 16;
                break;

            // Resource for the given index
            case 31:

                ret = null;

                switch ( ( Integer ) data ) {

                    case 1:
                        ret = 2130903040;
                        break;
                    case 11:
                        ret = 2130837512;
                        break;
                    case 12:
                        ret = 2130837513;
                        break;
                    case 13:
                        ret = 2130837514;
                        break;
                    case 14:
                        ret = 2130837515;
                        break;
                    case 15:
                        ret = 2130837516;
                        break;
                    case 16:
                        ret = 2130837517;
                        break;
                    case 21:
                        ret = ctx.getResources().getColor( 2130968576 );
                        break;
                }
                break;

            case 32:

                ret = ctx.getResources().getString( 2131034114 );
                break;

            case 53:

                ret = false;
                if ( flag != 16 && flag != 15 ) {

                    int licence = ( Integer ) data;
                    switch ( licence ) {
                        case 1:
                            ret = true;
                            break;
                        case 2:
                        case 3:
                            ret = isTrialExpired( ctx, licence );
                            break;
                    }
                }
                break;

            default:

                ret = super.request( ctx, key, data, flag );
                break;
        }

        return ret;
    }
}
