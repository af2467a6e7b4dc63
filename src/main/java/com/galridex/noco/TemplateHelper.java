/*
 * Applies a numeric template or style code to an activity. setOrientation locks landscape or
 * portrait depending on which of two GMTTemplate groups the code belongs to. setStyle calls
 * setOrientation and then shows or hides the top bar, its navigation buttons and the buttons of
 * the second bottom bar. The activity's content view must already contain top_bar and bottom_bar2,
 * because the matched cases use them directly.
 */
package com.galridex.noco;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

public class TemplateHelper {

	/**
	 * A code in neither group leaves the requested orientation as it was.
	 */
	public static void setOrientation(Activity activity, int template) {
        switch(template) {
        case GMTTemplate.LANDSCAPE_NAVI:
        case GMTTemplate.LANDSCAPE_SIMPLE:
        case GMTTemplate.LANDSCAPE_WEB:
        case GMTTemplate.LANDSCAPE_BOTTOM_NO_TODAY:
        case GMTTemplate.LANDSCAPE_BOTTOM_CLOSE:
        case GMTTemplate.LANDSCAPE_NONE:
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	break;
        case GMTTemplate.PORTRAIT_NAVI:
        case GMTTemplate.PORTRAIT_SIMPLE:
        case GMTTemplate.PORTRAIT_WEB:
        case GMTTemplate.PORTRAIT_BOTTOM_NO_TODAY:
        case GMTTemplate.PORTRAIT_BOTTOM_CLOSE:
        case GMTTemplate.PORTRAIT_NONE:
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	break;
        }		
	}
		
	/**
	 * The orientation is matched against GMTTemplate constants, but the bar layout is matched
	 * against bare ints, so the two switches are keyed separately; an unmatched int changes no
	 * views.
	 */
	public static void setStyle(Activity activity, int style) {
		setOrientation(activity, style);

        View topBar = activity.findViewById(R.id.top_bar);
		View bottomBar2 = activity.findViewById(R.id.bottom_bar2);

        switch(style) {
        case 7:
        	// show top bar, hide bottom bar2
        	topBar.setVisibility(View.VISIBLE);
        	topBar.findViewById(R.id.navgation_next).setVisibility(View.VISIBLE);
        	topBar.findViewById(R.id.navgation_previous).setVisibility(View.VISIBLE);
        	bottomBar2.setVisibility(View.GONE);
        	break;
        case 8:
        	// show top bar without navigation, hide bottom bar2
        	topBar.setVisibility(View.VISIBLE);
        	topBar.findViewById(R.id.navgation_next).setVisibility(View.GONE);
        	topBar.findViewById(R.id.navgation_previous).setVisibility(View.GONE);
        	bottomBar2.setVisibility(View.GONE);
        	break;
        case 6:
        case 12:
        	// hide both top bar and bottom bar2
        	topBar.setVisibility(View.GONE);
        	bottomBar2.setVisibility(View.GONE);
        	break;
        // The "no more" and close buttons are shown, and confirm is GONE, so it takes no space.
        case 4:
         	// hide top bar, show bottom bar2 with close button
        	topBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.no_more).setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.bottom_close).setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.bottom_confirm).setVisibility(View.GONE);
        	break;
        // INVISIBLE keeps the space of the hidden buttons, so the confirm button stays where it
        // would be with them shown.
        case 2:
            // hide top bar, show bottom bar2 with normal confirm button
            topBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.no_more).setVisibility(View.INVISIBLE);
            bottomBar2.findViewById(R.id.bottom_close).setVisibility(View.INVISIBLE);
            bottomBar2.findViewById(R.id.bottom_confirm).setVisibility(View.VISIBLE);
        	break;
        // Same as case 4, except the confirm button is INVISIBLE and keeps its space instead of
        // collapsing.
        case 1:
            // hide top bar, show bottom bar2 with close button, confirm button invisible
            topBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.no_more).setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.bottom_close).setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.bottom_confirm).setVisibility(View.INVISIBLE);
        	break;
        }
	}
}
