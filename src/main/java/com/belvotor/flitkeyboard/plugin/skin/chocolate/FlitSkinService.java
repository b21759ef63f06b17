/*
 * Answers a keyboard's requests for this skin's data: its name, description, the count 16,
 * resource ids by index, and a licence check. Keys it does not handle fall to the parent, which
 * also keeps the install time used by the trial check. The seed override changes how the stored
 * install time and usage are encoded.
 */
package com.belvotor.flitkeyboard.plugin.skin.chocolate;

import android.content.Context;

import com.belvotor.flitkeyboard.plugin.FlitPluginDefaultService;

public class FlitSkinService extends FlitPluginDefaultService {

    /**
     * Values written under one seed do not decode under another, so this seed must stay fixed once
     * data is stored.
     */
    @Override
    protected final long getSeed() {
        return 8728214186995366866L;
    }

    @Override
    public Object request( Context ctx, int key, Object data, int flag ) {

        Object ret = null;

        switch ( key ) {

            case 1:

                ret = ctx.getResources().getString( R.string.skin_name );
                break;

            case 2:

                ret = 16;
                break;

            // Resource for the given index
            case 31:

                ret = null;

                // data must be an Integer: null throws NullPointerException and other types throw
                // ClassCastException; unlisted indices return null.
                switch ( ( Integer ) data ) {

                    case 1:
                        ret = R.layout.keyboard;
                        break;
                    case 11:
                        ret = R.drawable.key_dark;
                        break;
                    case 12:
                        ret = R.drawable.key_milk;
                        break;
                    case 13:
                        ret = R.drawable.key_copper;
                        break;
                    case 14:
                        ret = R.drawable.key_taupe;
                        break;
                    case 15:
                        ret = R.drawable.key_maroon;
                        break;
                    case 16:
                        ret = R.drawable.key_olive;
                        break;
                    case 21:
                        // Returns the colour value itself, not a resource id like the other cases.
                        ret = ctx.getResources().getColor( R.color.key_text );
                        break;
                }
                break;

            case 32:

                ret = ctx.getResources().getString( R.string.skin_description );
                break;

            case 53:

                ret = false;
                // Flags 16 and 15 always give false. Licence 2 installed 15 days ago gives true,
                // since 15 days exceeds the 14-day window; unknown licences stay false.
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

                // Keys 3, 4 and 43 are answered by the parent.
                ret = super.request( ctx, key, data, flag );
                break;
        }

        return ret;
    }
}
