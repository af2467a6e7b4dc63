package com.galridex.noco;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

public class TemplateHelper {

	public static void setOrientation(Activity activity, int template) {
        switch(template) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	break;
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	break;
        }		
	}
		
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
        case 4:
         	// hide top bar, show bottom bar2 with close button
        	topBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.no_more).setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.bottom_close).setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.bottom_confirm).setVisibility(View.GONE);
        	break;
        case 2:
            // hide top bar, show bottom bar2 with normal confirm button
            topBar.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            bottomBar2.findViewById(R.id.no_more).setVisibility(View.INVISIBLE);
            bottomBar2.findViewById(R.id.bottom_close).setVisibility(View.INVISIBLE);
            bottomBar2.findViewById(R.id.bottom_confirm).setVisibility(View.VISIBLE);
        	break;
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
