package com.belvotor.flitkeyboard.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Plugin service that keeps the install time and usage of the plugin in shared preferences, stores those values encoded, and reports
 * whether the trial period has ended.
 */
public class FlitPluginDefaultService extends FlitPluginService {

    // Encoding parameters
    private static final long   DEFAULT_INIT_USAGE_STATUS   = 0L;
    /**
     * Mixed into every encoded value before the rotation and removed after it. Changing it makes
     * values already stored decode to different numbers.
     */
    private static final long   SEED_FACTOR                 = 0xa10b2df73e8c6549L;

    // Preferences
    private static final String PLUGIN_PREFERENCES          = "plugin_preference";
    /**
     * All three values are stored as decimal strings, not as longs, so they have to be read back
     * with getString.
     */
    private static final String PREF_KEY_USAGE              = "pref_key_usage";         // long
    private static final String PREF_KEY_INSTALL_TIME       = "pref_key_install_time";  // long
    private static final String PREF_KEY_VERSION_CODE       = "pref_key_version_code";  // long

    // Shift and mix key value
    private static long mixKey( long key, long seed ) {

        // Calculate number of bits set in the input
        int  n    = 0;
        // The XOR then rotate can be reversed because rotation keeps the bit count. The decoder
        // counts the same n after removing the seed.
        long save = key ^ SEED_FACTOR;
        for ( int i = 0; i < 64; i++ ) {
            if ( ( save & ( 1L << i ) ) != 0 ) {
                n++;
            }
        }

        // The rotation is always odd, from 1 to 65. When n is 64 the distance is 65, which
        // Long.rotateLeft treats as 1.
        return Long.rotateLeft( save, n % 2 == 0 ? n + 1 : n ) ^ seed;
    }

    // Read long value from SharedPreferences
    private long readLongPref( SharedPreferences prefs, String key, boolean encoded ) {

        // Values stored under version code 1 are not encoded
        final String vercode  = String.valueOf( 0 );
        // A missing version code reads as 0, so values are decoded. Only exactly 1 reads them
        // plain. A non-numeric stored string throws NumberFormatException.
        int          verint   = Integer.valueOf( prefs.getString( PREF_KEY_VERSION_CODE, vercode ) );
        boolean      doEncode = verint == 1 ? false : encoded;

        // A missing key defaults to the encoded form of 0, so an absent value decodes to 0.
        String       strKey   = String.valueOf( doEncode ? mixKey( DEFAULT_INIT_USAGE_STATUS, getSeed() ) : DEFAULT_INIT_USAGE_STATUS );
        long         value    = Long.valueOf( prefs.getString( key, strKey ) );

        // Decode
        if ( doEncode ) {

            // This reverses mixKey step by step: remove the seed, count bits, rotate right by the
            // same odd amount, then remove SEED_FACTOR.
            value ^= getSeed();

            // Calculate number of bits set in the input
            int n = 0;
            for ( int i = 0; i < 64; i++ ) {
                if ( ( value & ( 1L << i ) ) != 0 ) {
                    n++;
                }
            }

            value = Long.rotateRight( value, n % 2 == 0 ? n + 1 : n ) ^ SEED_FACTOR;
        }

        return value;
    }

    // Write long value to SharedPreferences
    private void writeLongPref( SharedPreferences.Editor editor, String key, long value, boolean encoded ) {
        editor.putString( key, String.valueOf( encoded ? mixKey( value, getSeed() ) : value ) );
    }

    /**
     * Gets the seed used to encode stored values. Subclasses may override this to supply their own seed.
     * 
     * @return A seed to encode data.
     */
    protected long getSeed() {
        // Changing this after data is stored makes existing encoded values decode to different
        // numbers.
        return -4345061681674530351L;
    }

    /**
     * Tells whether the trial period for the given licence type has ended. Also returns true if the clock is earlier than the stored
     * install time, and false if no install time is stored.
     * 
     * @return True if trial has been expired, false otherwise.
     */
    protected final boolean isTrialExpired( Context context, int licenseType ) {

        SharedPreferences prefs = context.getSharedPreferences( PLUGIN_PREFERENCES, Context.MODE_WORLD_READABLE );
        if ( prefs != null ) {

            long install = readLongPref( prefs, PREF_KEY_INSTALL_TIME, true );

            // No install time recorded.
            if ( install <= 0 ) {
                return false;
            }

            long now = System.currentTimeMillis();

            // Clock is set before the install time.
            if ( now < install ) {
                return true;
            }

            // Time range
            long duration = 0;
            // Licence types 2 and 3 both get 14 days. Any other type gets 0, so it counts as
            // expired as soon as any time has passed since install.
            if ( licenseType == 3 ) {
                duration = 7 * 2;
            }
            else if ( licenseType == 2 ) {
                duration = 7 * 2;
            }

            // duration is a long, so the product does not overflow int. For example, 14 days is
            // 1,209,600,000 ms.
            if ( now - install > duration * 24 * 60 * 60 * 1000 ) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This will eliminate any unnecessary data from older versions.
        SharedPreferences prefs = getSharedPreferences( PLUGIN_PREFERENCES, Context.MODE_WORLD_READABLE );
        if ( prefs != null ) {
            // Any version other than 2, including a fresh install (0) or version 1, wipes all keys
            // and starts a new install time.
            if ( ( int ) readLongPref( prefs, PREF_KEY_VERSION_CODE, false ) != 2 ) {
                SharedPreferences.Editor editor = prefs.edit();
                if ( editor != null ) {

                    editor.clear();

                    // The version code is written unencoded because readLongPref reads it plain
                    // before it decides how to decode.
                    writeLongPref( editor, PREF_KEY_VERSION_CODE, 2, false );

                    // Record the install time as now.
                    writeLongPref( editor, PREF_KEY_INSTALL_TIME, System.currentTimeMillis(), true );
                    editor.commit();
                }
            }
        }
    }

    @Override
    public void onStart( Intent intent, int startId ) {
        Bundle bundle = intent.getExtras();
        if ( bundle != null ) {

            // A missing action reads as 0, and then nothing is stored.
            int data_action = bundle.getInt( "com.belvotor.flitkeyboard.plugin.data.action" );

            // Stores the usage and/or install time passed in the extras.
            if ( data_action == 2 ) {
                SharedPreferences prefs = getSharedPreferences( PLUGIN_PREFERENCES, Context.MODE_WORLD_READABLE );
                if ( prefs != null ) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if ( editor != null ) {
                        int datamask = intent.getExtras().getInt( "com.belvotor.flitkeyboard.plugin.data.flag" );
                        // Bit 1 selects usage and bit 2 selects install time; either or both may
                        // be set. A selected value that is missing from the extras is stored as 0,
                        // and an install time of 0 reads as no install time.
                        if ( ( datamask & 1 ) != 0 ) {
                            writeLongPref( editor, PREF_KEY_USAGE, intent.getExtras().getLong( "com.belvotor.flitkeyboard.plugin.data.usage" ), true );
                        }
                        if ( ( datamask & 2 ) != 0 ) {
                            writeLongPref( editor, PREF_KEY_INSTALL_TIME, intent.getExtras().getLong( "com.belvotor.flitkeyboard.plugin.data.install_time" ), true );
                        }
                        editor.commit();
                    }
                }
            }
        }

        // The service stops after every start, whether or not anything was stored.
        stopSelf();
    }

    @Override
    public Object request( Context context, int key, Object data, int request_flag ) {

        Object ret = null;

        switch ( key ) {

            case 3:
                // Keys 3 and 4 replace the base class values of 6 and 1.
                ret = 7;
                break;

            case 4:
                ret = 2;
                break;

            // Stored value: 1 version code, 2 install time, 3 usage
            case 43:

                long value = 0L;

                // Retrieve information related to the key.
                SharedPreferences prefs = context.getSharedPreferences( PLUGIN_PREFERENCES, Context.MODE_WORLD_READABLE );
                if ( prefs != null ) {

                    // data must be an Integer; null or another type throws here. An unknown key
                    // leaves value at 0.
                    int     data_key = ( Integer ) data;

                    String  token    = null;
                    boolean encode   = false;

                    switch ( data_key ) {

                        case 1:
                            token = PREF_KEY_VERSION_CODE;
                            break;
                        case 2:
                            token = PREF_KEY_INSTALL_TIME;
                            encode = true;
                            break;
                        case 3:
                            token = PREF_KEY_USAGE;
                            encode = true;
                            break;
                    }

                    if ( token != null ) {
                        value = readLongPref( prefs, token, encode );
                    }
                }

                // The result is always a Long, and it is 0 when nothing is stored or the key is
                // unknown.
                ret = value;
                break;

            default:
                ret = super.request( context, key, data, request_flag );
                break;
        }

        return ret;
    }
}
