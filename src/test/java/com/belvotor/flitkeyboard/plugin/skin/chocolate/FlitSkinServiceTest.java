/*
 * Tests a skin plug-in service under Robolectric by calling its request method with numeric keys
 * and checking each answer: text, numbers, resource ids, stored values and licence expiry.
 * Starting the service with data extras writes usage and install time, which request key 43 then
 * reads back. Stored values sit in the "plugin_preference" shared preferences, which some tests
 * seed before the service is created.
 */
package com.belvotor.flitkeyboard.plugin.skin.chocolate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

@RunWith( RobolectricTestRunner.class )
public class FlitSkinServiceTest {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context     context = RuntimeEnvironment.getApplication();

    /**
     * The start helper replaces this controller, so later requests go to the service object most
     * recently started; until a test calls create, the service is only built.
     */
    private ServiceController<FlitSkinService> controller = Robolectric.buildService( FlitSkinService.class );

    // The keyboard's request, with the plug-in's context
    private Object request( int key, Object data, int flag ) {
        return controller.get().request( context, key, data, flag );
    }

    private long stored( int index ) {
        // The cast requires key 43 to answer with a Long for every index used here.
        return ( Long ) request( 43, index, 0 );
    }

    // Starts the service as startService does: created anew, then started with the keyboard's data extras
    private void start( int action, int mask, long usage, long install ) {
        Intent intent = new Intent( context, FlitSkinService.class )
                .putExtra( "com.belvotor.flitkeyboard.plugin.data.action", action )
                .putExtra( "com.belvotor.flitkeyboard.plugin.data.flag", mask )
                .putExtra( "com.belvotor.flitkeyboard.plugin.data.usage", usage )
                .putExtra( "com.belvotor.flitkeyboard.plugin.data.install_time", install );
        // Start flags 0 and start id 1.
        controller = Robolectric.buildService( FlitSkinService.class, intent ).create().startCommand( 0, 1 );
        // The service must stop itself once it has handled the command.
        assertTrue( Shadows.shadowOf( controller.get() ).isStoppedBySelf() );
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences( "plugin_preference", Context.MODE_WORLD_READABLE );
    }

    @Test
    public void skinInfo() {
        controller.create();
        assertEquals( context.getString( R.string.skin_name ), request( 1, null, 0 ) );
        assertEquals( context.getString( R.string.skin_description ), request( 32, null, 0 ) );
        // Keys 2 to 4 answer with plain integers, not resource ids.
        assertEquals( 16, request( 2, null, 0 ) );
        assertEquals( 7, request( 3, null, 0 ) );
        assertEquals( 2, request( 4, null, 0 ) );
        // An unknown key answers null, not an exception.
        assertNull( request( 99, null, 0 ) );
    }

    @Test
    public void skinResources() {
        controller.create();
        // Key 31 takes an index: 1 gives a layout id, 11 to 16 drawable ids, 21 a colour value
        // itself, and 2 nothing.
        View view = LayoutInflater.from( context ).inflate( ( Integer ) request( 31, 1, 0 ), null );
        assertNotNull( view.getBackground() );

        // Six distinct drawables that load
        Set<Integer> ids = new HashSet<>();
        for ( int index = 11; index <= 16; index++ ) {
            int id = ( Integer ) request( 31, index, 0 );
            assertNotNull( context.getDrawable( id ) );
            assertTrue( ids.add( id ) );
        }
        assertEquals( context.getColor( R.color.key_text ), request( 31, 21, 0 ) );
        assertNull( request( 31, 2, 0 ) );
    }

    @Test
    public void installRecord() {
        // Seeds version "1" with a stray key; create must drop that key, store 2 at index 1 and
        // stamp index 2 with the creation time.
        prefs().edit().putString( "pref_key_version_code", "1" ).putString( "old_key", "5" ).commit();

        long before = System.currentTimeMillis();
        controller.create();
        long after  = System.currentTimeMillis();
        assertFalse( prefs().contains( "old_key" ) );
        assertEquals( 2, stored( 1 ) );
        assertTrue( stored( 2 ) >= before && stored( 2 ) <= after );

        // A second create keeps what is stored
        start( 2, 2, 0, 12345 );
        Robolectric.buildService( FlitSkinService.class ).create();
        assertEquals( 12345, stored( 2 ) );
    }

    @Test
    public void dataSync() {
        controller.create();
        long install = stored( 2 );

        // The mask selects fields: 1 writes usage only (11 kept, install unchanged), 2 install
        // time only, 3 both; with action 1 nothing is written, so 13 and 23 remain.
        start( 2, 1, 11, 21 );
        assertEquals( 11, stored( 3 ) );
        assertEquals( install, stored( 2 ) );

        start( 2, 2, 12, 22 );
        assertEquals( 11, stored( 3 ) );
        assertEquals( 22, stored( 2 ) );

        start( 2, 3, 13, 23 );
        assertEquals( 13, stored( 3 ) );
        assertEquals( 23, stored( 2 ) );

        start( 1, 3, 14, 24 );
        assertEquals( 13, stored( 3 ) );
        assertEquals( 23, stored( 2 ) );
    }

    @Test
    public void olderVersionValuesAreReadUnencoded() {
        // Without create, a value stored under version "1" is read as the plain string "42" and
        // returned as 42.
        prefs().edit().putString( "pref_key_version_code", "1" ).putString( "pref_key_usage", "42" ).commit();
        assertEquals( 42, stored( 3 ) );
    }

    @Test
    public void licence() {
        controller.create();
        assertEquals( false, request( 53, 2, 0 ) );
        assertEquals( false, request( 53, 3, 0 ) );
        assertEquals( true,  request( 53, 1, 0 ) );
        // Licence 1 is expired with flag 0 but not with 15 or 16.
        assertEquals( false, request( 53, 1, 15 ) );
        assertEquals( false, request( 53, 1, 16 ) );
        assertEquals( false, request( 53, 4, 0 ) );

        // Licence 2 turns expired once install time is 15 days back, and licence 3 when install
        // time lies a day ahead.
        start( 2, 2, 0, System.currentTimeMillis() - 15 * DAY );
        assertEquals( true,  request( 53, 2, 0 ) );

        start( 2, 2, 0, System.currentTimeMillis() + DAY );
        assertEquals( true,  request( 53, 3, 0 ) );
    }
}
