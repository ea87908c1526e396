package com.orange.myorange.assistance.messages;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.assistance.messages.data.Data;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

/**
 * Displays the detail of a message in MyOrange assistance module
 */
public class MessagesDetailActivity extends AbstractOverflowMenuActivity {

	/**
	 * Key of the Data extra that the launching intent must carry.
	 */
	public static final String DATA = "data";


	private ActionBar actionBar;
	private boolean shuntBackKey = false;
	// the Data object to read
	private Data msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "MessagesDetailActivity";
		// manage the application locale
		Utils.switchToUserLocale(this);
		setTitle(R.string.option_details);
		// Get the extras holding the message data
		Bundle extras = getIntent().getExtras();
		
		// Create the activity's default layout
		setContentView(R.layout.assistance_messages_detail);
		// Set toolbar display
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		// Activating the home button back
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.show();
		// 1st of all process the Extras
		if (extras != null) {
			MyLog.i(TAG, "Arguments are not null");
			// The rest of onCreate and onResume dereference msg, so the intent must supply this
			// extra.
			msg = (Data) extras.get(DATA);

			// Log the message content
			MyLog.v(TAG, "**** Message ****\n" + msg.toString());
		}
		// declare Image & Text fields
		ImageView catImage = (ImageView) findViewById(R.id.category_image);
		TextView text = (TextView) findViewById(R.id.msgText);
		TextView date = (TextView) findViewById(R.id.msgDate);

		// Set data according the message content
		int categoryImageResId = Utils.getDrawableResourceIdByEdenId(this,
				msg.linkToIcon);
		// -1 means no drawable matched msg.linkToIcon, so the "info" icon is tried instead.
		if (categoryImageResId == -1) {
			// Log error
			MyLog.v(TAG, "icon not found");
			// Set Default icon
			categoryImageResId = Utils.getDrawableResourceIdByEdenId(this,
					"info");
		}
		if (categoryImageResId != -1) {
			catImage.setImageResource(categoryImageResId);
			catImage.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the image's space in the layout, so the text does not shift.
			catImage.setVisibility(View.INVISIBLE);
		}

		text.setText(msg.message);
		date.setText(msg.getDate(this));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			MyLog.d(TAG, "Home...");
			// Toolbar Up is routed through onBackPressed, so it obeys shuntBackKey like the back
			// key.
			onBackPressed();
			break;

		default:
			break;
		}
		return (super.onOptionsItemSelected(item));
	}

	@Override
	public void onBackPressed() {
			// While shuntBackKey is true, both the back key and Up are ignored.
			if (!shuntBackKey) {
				super.onBackPressed();
     		}
	}
  
	@Override
	public void onPause() {
		super.onPause();
		MyLog.v(TAG, "onPause");

		// Log current activity first to be able to send track accurately
		MyOrangeApplication.activityPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.v(TAG, "onResume");

		// Log current activity first to be able to send track accurately
		MyOrangeApplication.activityResumed(this);
		// Message read
		msg.setMessageRead(this);
		sendStats();
	}

	@Override
	public String getOverflowMenuCode() {
		return "";
	}
	
	private void sendStats(){
	}

}
