/*
 * Stands in for the keyboard app, the plug-in's host, which is not to be had here: it does the keyboard's part, with Robolectric
 * playing Android, and prints each answer on its own line.
 */
package com.belvotor.flitkeyboard.plugin.skin.chocolate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith( RobolectricTestRunner.class )
public class KeyboardHostExample {

    private static final String   DATA   = "com.belvotor.flitkeyboard.plugin.data.";
    /**
     * Names in request 43's index order, read as STORED[index - 1].
     */
    private static final String[] STORED = { "version code", "install time", "usage" };

    @Test
    public void run() {

        // The keyboard cannot reach the running service's object: it makes its own and passes the plug-in's context
        Context         context = RuntimeEnvironment.getApplication();
        FlitSkinService plugin  = new FlitSkinService();

        // Skin info
        System.out.println( "name: " + plugin.request( context, 1, null, 0 ) );
        System.out.println( "description: " + plugin.request( context, 32, null, 0 ) );
        for ( int key = 2; key <= 4; key++ ) {
            System.out.println( "key " + key + ": " + plugin.request( context, key, null, 0 ) );
        }

        // Skin resources
        int layout = ( Integer ) plugin.request( context, 31, 1, 0 );
        System.out.println( "layout " + Integer.toHexString( layout ) + ": " + LayoutInflater.from( context ).inflate( layout, null ).getClass().getName() );
        for ( int index = 11; index <= 16; index++ ) {
            int drawable = ( Integer ) plugin.request( context, 31, index, 0 );
            System.out.println( "drawable " + Integer.toHexString( drawable ) + ": " + context.getDrawable( drawable ).getClass().getName() );
        }
        // The colour prints as its hex ARGB value.
        System.out.println( "colour: #" + Integer.toHexString( ( Integer ) plugin.request( context, 31, 21, 0 ) ) );

        ask( plugin, context );

        // Starts the plug-in's service with the usage and an install time recorded 20 days ago
        Intent intent = new Intent( context, FlitSkinService.class )
                .putExtra( DATA + "action", 2 )
                .putExtra( DATA + "flag", 3 )
                .putExtra( DATA + "usage", 1234L )
                .putExtra( DATA + "install_time", System.currentTimeMillis() - 20 * 24 * 60 * 60 * 1000L );
        System.out.println( "start: usage 1234, install time " + intent.getLongExtra( DATA + "install_time", 0 ) );
        Robolectric.buildService( FlitSkinService.class, intent ).create().startCommand( 0, 1 );

        // The same plain object is asked again, so any change comes from what the started service
        // stored, not from this instance.
        ask( plugin, context );
    }

    // Licence state and stored values
    private static void ask( FlitSkinService plugin, Context context ) {
        for ( int licence = 1; licence <= 3; licence++ ) {
            System.out.println( "licence " + licence + " expired: " + plugin.request( context, 53, licence, 0 ) );
        }
        for ( int index = 1; index <= 3; index++ ) {
            System.out.println( STORED[ index - 1 ] + ": " + plugin.request( context, 43, index, 0 ) );
        }
    }
}
