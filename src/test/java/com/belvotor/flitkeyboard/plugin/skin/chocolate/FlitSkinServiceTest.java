package com.belvotor.flitkeyboard.plugin.skin.chocolate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith( RobolectricTestRunner.class )
public class FlitSkinServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ServiceController<FlitSkinService> controller = Robolectric.buildService( FlitSkinService.class );

    // The keyboard's request, with the plug-in's context
    private Object request( int key, Object data, int flag ) {
        return controller.get().request( context, key, data, flag );
    }

    @Test
    public void skinInfo() {
        controller.create();
        assertEquals( context.getString( R.string.skin_name ), request( 1, null, 0 ) );
        assertEquals( context.getString( R.string.skin_description ), request( 32, null, 0 ) );
        assertEquals( 16, request( 2, null, 0 ) );
        assertEquals( 7, request( 3, null, 0 ) );
        assertEquals( 2, request( 4, null, 0 ) );
        assertNull( request( 99, null, 0 ) );
    }

    @Test
    public void skinResources() {
        controller.create();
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
}
