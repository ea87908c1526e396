/*
 * Shows one invoice's details on a portrait screen. onCreate reads the invoice and the list of
 * invoices from the launching intent's extras, then hangs a header view on a list whose adapter
 * reports no rows, so the header is all the list shows. onResume fills that header from the
 * invoice, hiding rows whose source field is null or empty, and sends a view statistic. Turning to
 * landscape opens InvoicesLandscapeActivity with the whole list. When that screen returns, or this
 * one is destroyed, the orientation is pinned back to portrait.
 */
package com.orange.myorange.myaccount.invoices;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeApplication;
import com.orange.myorange.R;
import com.orange.myorange.myaccount.invoices.data.Data;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.overflowmenu.AbstractOverflowMenuActivity;

import java.util.ArrayList;
import java.util.List;

public class InvoicesDetailActivity extends AbstractOverflowMenuActivity {

	/**
	 * Intent extra key for the single invoice. The list travels under the literal key "datas",
	 * both when read here and when forwarded to the landscape screen.
	 */
	public static final String DATA = "data";

	private ActionBar actionBar;
	private View headerView;
	private MyAdapter adapter;
	private Data data;
	private List<Data> datas;
	
	/**
	 * While true, onBackPressed swallows the back key, and the Home item with it, since Home is
	 * routed through onBackPressed.
	 */
	private boolean shuntBackKey = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "InvoicesDetailActivity";
		Bundle layoutArgs = getIntent().getExtras();
		Utils.switchToUserLocale(this);
		setContentView(R.layout.myaccount_invoices_detailview);
		
		if (layoutArgs != null) {
			MyLog.i(TAG, "Arguments are not null");
			data = (Data) layoutArgs.get(DATA);
			MyLog.v(TAG, "**** Invoice ****\n" + data.toString());
			// The list is not used on this screen. It is only passed on, unchanged, when the
			// device turns to landscape.
			datas = layoutArgs.getParcelableArrayList("datas");
		}
		// The title uses the same portrait date text as the header's date row.
		setTitle(data.getPortraitDate(this));
		headerView = LayoutInflater.from(this).inflate(R.layout.myaccount_invoices_detail_header, null);
		ListView listView = (ListView) findViewById(android.R.id.list);

		
		// The header is added before setAdapter, which older platform versions require for header
		// views.
		listView.addHeaderView(headerView);
		// The adapter has zero rows, so the list shows only the header. Its scrolling lets a long
		// header fit the screen.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

    /**
     * Each header row is an included layout holding a "label" and a "value" view. This runs on
     * every resume and rebinds the same views. A row set to GONE is never made visible again here,
     * which is harmless while the invoice stays the same.
     */
    private void initTexts() {
    	View v = headerView.findViewById(R.id.invoiceNumero);
    	if(data.id!=null){
        	TextView label = (TextView) v.findViewById(R.id.label);
        	label.setText(getResources().getString(R.string.invoices_detail_numero));
        	TextView valueTv = (TextView) v.findViewById(R.id.value);
        	valueTv.setText(data.id);
    	} else {
    		v.setVisibility(View.GONE);
    	}

    	
    	v = headerView.findViewById(R.id.invoiceDate);
    	String date = data.getPortraitDate(this);
    	if (date != null) {
        	TextView label = (TextView) v.findViewById(R.id.label);
        	label.setText(getResources().getString(R.string.invoices_detail_date));
        	TextView value = (TextView) v.findViewById(R.id.value);
        	value.setText(date);
    	} else {
    		v.setVisibility(View.GONE);
    	}
    	
    	v = headerView.findViewById(R.id.invoiceDueDate);
    	date = data.getPortraitDueDate(this);
    	if (date != null) {
        	TextView label = (TextView) v.findViewById(R.id.label);
        	label.setText(getResources().getString(R.string.invoices_detail_due_date));
        	TextView value = (TextView) v.findViewById(R.id.value);
        	value.setText(date);
    	} else {
    		v.setVisibility(View.GONE);
    	}

    	
    	v = headerView.findViewById(R.id.invoiceAmount);
    	TextView label = (TextView) v.findViewById(R.id.label);
    	label.setText(getResources().getString(R.string.invoices_detail_amount));
    	TextView valueTv = (TextView) v.findViewById(R.id.value);
    	// The amount row is always shown, with no null or empty check.
    	valueTv.setText(data.getFormattedAmount(this, data.amount));

    	
    	v = headerView.findViewById(R.id.invoiceStatus);
    	label = (TextView) v.findViewById(R.id.label);
    	label.setText(getResources().getString(R.string.invoices_detail_status));
    	TextView textView = (TextView) v.findViewById(R.id.value);
    	
    	// Colour applied to the status value (in every listed case), the amount and the remaining
    	// amount. With a status matching no listed case, the status text stays unset but these
    	// still use this colour.
    	int textColor = getResources().getColor(android.R.color.holo_red_light);

    	// CREDIT falls through to PAID: both show the "paid" text in the accent colour. UNPAID and
    	// PARTIAL keep the red default.
    	switch (data.payStatus){
  		case CREDIT:
      	case PAID:
      		textView.setText(getString(R.string.invoices_paid));
  			textColor = getResources().getColor(R.color.accent);
      		textView.setTextColor(textColor);
      		break;
      	case UNPAID:
      		textView.setText(getString(R.string.invoices_unpaid));
      		textView.setTextColor(textColor);
      		break;
      	case PARTIAL:
      		textView.setText(getString(R.string.invoices_partially_paid));
      		textView.setTextColor(textColor);
      		break;
      	default:
      		break;
      }

    	// valueTv still points at the amount's value view from the amount row, so the amount takes
    	// the status colour.
    	valueTv.setTextColor(textColor);
    	
    	
    	v = headerView.findViewById(R.id.invoiceRemainingAmount);
    	TextView remainsLabel = (TextView) v.findViewById(R.id.label);
    	TextView remainingAmount  = (TextView) v.findViewById(R.id.value);
      	
    	// Only the label changes for a credit. The figure below is always shown without its sign.
    	if ( data.payStatus == Data.Payment_status.CREDIT){
    		remainsLabel.setText(getResources().getString(R.string.invoices_detail_credit));
  			
    	} else {
      		remainsLabel.setText(getResources().getString(R.string.invoices_detail_remains));
    	}

		// The absolute value is shown, so an amountToBePaid of -12.5 appears as 12.5 under the
		// credit label.
		remainingAmount.setText(data.getFormattedAmount(this,  Math.abs(data.amountToBePaid)));
		remainingAmount.setTextColor(textColor);

    	
    	v = headerView.findViewById(R.id.invoicePayLink);
    	// The pay-link row appears only for a non-null, non-empty link.
    	if (data.payLink != null && !data.payLink.equals("")){
        	TextView payLinkLabel = (TextView) v.findViewById(R.id.label);
        	final TextView payLinkValue = (TextView) v.findViewById(R.id.value);
        	
        	TypedValue colorActivated = new TypedValue();
        	
        	payLinkLabel.setText(data.payLinkName);
        	

        	// Only a PRINT link puts its text into the value view. For other types the value keeps
        	// its layout text, and a tap copies whatever text it holds.
        	switch (data.payLinkType) {
        	case PRINT:              
        	   payLinkValue.setText(data.payLink);
        	    break;
           default:
              break;
        	}

        	// Tapping the value copies it to the clipboard
        	payLinkValue.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				
      				// Uses the text-only android.text.ClipboardManager, whose setText replaces the
      				// clipboard contents.
      				ClipboardManager cm = (ClipboardManager) InvoicesDetailActivity.this.getSystemService(InvoicesDetailActivity.this.CLIPBOARD_SERVICE);
      				// The text goes through formatBeforeCopy, which returns it unchanged here,
      				// before being copied.
      				String currentValue = formatBeforeCopy((String) payLinkValue.getText()); 
      			    cm.setText(currentValue);         
      				// The toast puts the displayed text into copied_to_clipboard, not the
      				// formatted copy.
      				Toast.makeText(InvoicesDetailActivity.this, getResources().getString(R.string.copied_to_clipboard, payLinkValue.getText()), Toast.LENGTH_SHORT).show();
      			}
      		});
        	
        } else {
    		v.setVisibility(View.GONE);
    	}

    	
    	
    	
    	v = headerView.findViewById(R.id.additionalInfo);
    	if (data.additionalInfo != null && !data.additionalInfo.equals("")){
        	TextView addInfoLabel = (TextView) v.findViewById(R.id.label);
        	final TextView addInfoValue = (TextView) v.findViewById(R.id.value);
        	
			addInfoLabel.setText(getResources().getString(R.string.invoices_detail_additional));

     	TypedValue typedValue = new TypedValue();

			addInfoValue.setText(data.additionalInfo);
			
			addInfoValue.setOnClickListener(new View.OnClickListener() {
	      			@Override
			      	public void onClick(View v) {
	      				ClipboardManager cm = (ClipboardManager) InvoicesDetailActivity.this.getSystemService(InvoicesDetailActivity.this.CLIPBOARD_SERVICE); 
	      			    // Unlike the pay link, the additional info is copied as its raw
	      			    // CharSequence, without going through formatBeforeCopy.
	      			    cm.setText(addInfoValue.getText());         
	      				Toast.makeText(InvoicesDetailActivity.this, getResources().getString(R.string.copied_to_clipboard, addInfoValue.getText()) , Toast.LENGTH_SHORT).show();
	      			}
			});
			
        } else {
    		v.setVisibility(View.GONE);
    	}

    	  
    	
        // TextUtils.isEmpty treats null and "" alike. Unlike the other rows, this view is set back
        // to VISIBLE when there is text.
        if(!TextUtils.isEmpty(data.descriptionText)){
    		TextView descriptionTextLabel = (TextView) headerView.findViewById(R.id.descriptionText);
        	descriptionTextLabel.setText(data.descriptionText);
        	descriptionTextLabel.setVisibility(View.VISIBLE);
        } else {
        	TextView descriptionTextLabel = (TextView) headerView.findViewById(R.id.descriptionText);
        	descriptionTextLabel.setVisibility(View.GONE);
        }
	}
    

    
    /**
     * Identity hook for the pay-link copy. Only that listener calls it.
     */
    public String formatBeforeCopy(String textBeforeCopy){
    	return textBeforeCopy;
    }

	///////////////
	// Events

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Utils.switchToUserLocale(this);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			MyLog.i(TAG, "onConfigurationChanged to landscape");
		} else {
			MyLog.i(TAG, "onConfigurationChanged to portrait");
		}
		// Only a change to landscape starts the landscape screen; a change to portrait is just
		// logged. The cast holds because getParcelableArrayList returns an ArrayList.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Intent intent = new Intent(this, InvoicesLandscapeActivity.class);
			intent.putParcelableArrayListExtra("datas", (ArrayList<Data>) datas);
			this.startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the request or result codes, coming back from the landscape screen forces
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onDestroy() {
		MyLog.d(TAG, "onDestroyView");
		// The orientation is reset to portrait before the superclass tears the activity down.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Home (up) item is handled like back and then still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			MyLog.d(TAG, "Home...");
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (!shuntBackKey) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyLog.v(TAG, "onPause");
		// Tells the application this activity is paused, paired with activityResumed in onResume.
		MyOrangeApplication.activityPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.v(TAG, "onResume");
		MyOrangeApplication.activityResumed(this);

        // Filling the header here rather than in onCreate refreshes it after returning from the
        // landscape screen.
        initTexts();
		sendStats();
	}

	private void sendStats() {
		// The view event is sent only when an invoice was read from the extras.
		if (data!=null) {
			StatisticsManager.getInstance(this).sendViewEvent(this, "invoices_detail_view");
		}
	}

	/////////////////////
	// Adapter

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With no rows, getItem, getView and isEnabled are never asked about real items.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}
	}

	@Override
	public String getOverflowMenuCode() {
		// An empty code is supplied for the overflow menu that the base activity uses.
		return "";
	}
	
}
