/*
 * Shows an About screen as a list of eight fixed entries and maps a tap on each entry to an
 * action: opening a web page, composing an email through a chooser, sharing a text message, or
 * showing an information or agreement dialog. onCreate appends the installed version name to the
 * first entry and to the title, builds one map per entry for the list adapter, and installs a
 * click listener. The listener identifies the tapped row by its displayed text, compared against
 * menuItems. Because it compares against the same array onCreate edited, the first entry still
 * matches after the version suffix is added.
 */
package com.rentabex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutUs extends AppCompatActivity {  
	/**
	 * Holds the activity itself so the anonymous click listener can start activities and build
	 * dialogs with it.
	 */
	private Context context;

	/**
	 * Entry order matters: the click listener checks menuItems by index 0 through 7, so inserting
	 * or reordering entries means updating those indices. The array belongs to the instance, and
	 * onCreate rewrites index 0.
	 */
	private String[] menuItems = new String[] {
			"Change log/version",
			"Send us feedback",
			"Words from developer",
			"Frequently asked questions",
			"EULA",
			"Share this app",
			"Check updates",
			"Apps from us"
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this,true);
		context = this;
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setContentView(R.layout.list_view);
		setTitle("About");
		try{
			// The version lookup can throw; the catch only logs, leaving the first entry and the
			// title without a version. Example: version 2.3 gives "Change log/version - v2.3" and
			// the title "About - v2.3".
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (versionName != null){
				menuItems[0] = menuItems[0] + " - v" + versionName;			
				setTitle("About - v" + versionName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}		

		// Each entry becomes a map with the single key text, which the adapter binds to the
		// R.id.symbol view of info_list_row.
		List listData = new ArrayList();
		for(int i=0; i<menuItems.length; i++){
			Map temp = new HashMap();
			temp.put("text",FinanceUtils.trimNullToEmpty(menuItems[i]));	
			listData.add(temp);
		}		
		ListView lv_abouts = (ListView) findViewById(R.id.lv_1);			
		lv_abouts.setAdapter(new RandomColorAdapter(this, listData, R.layout.info_list_row, new String[]{"text"}, new int[]{R.id.symbol}));		
		lv_abouts.setTextFilterEnabled(true);
		// attach listener
		lv_abouts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				TextView textHolder = (TextView)v.findViewById(R.id.symbol);
				// The row is identified by its visible text rather than its position, read back
				// from the same symbol view the adapter filled; matching ignores case.
				String changeItemName = textHolder.getText().toString();

				if (menuItems[0].equalsIgnoreCase(changeItemName)) {
					Uri uri = Uri.parse("https://docs.example/versions");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);					
					startActivity(intent);	
				} else if (menuItems[1].equalsIgnoreCase(changeItemName)) {
					String appVersion = "";
					try{
						// The feedback subject is prefixed with "v<version> "; if the lookup
						// fails, appVersion stays empty and the subject is only the base text.
						String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
						appVersion = "v"+version+" ";
					}catch(Exception e2){
						e2.printStackTrace();
					}
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { "support@mail.example" });
					i.putExtra(android.content.Intent.EXTRA_SUBJECT,appVersion + "rentaBex:Feedback");				
					context.startActivity(Intent.createChooser(i, "Send mail..."));	
				}

				// The first if chain and this second one are separate statements, so every tap
				// runs both; the entries have distinct texts, so only one action fires. The
				// developer string resource is read on each tap, whichever entry was chosen.
				String developerComment = context.getResources().getString(R.string.developer_comment);
				if (menuItems[2].equalsIgnoreCase(changeItemName)) {
					FinanceUtils.createAlertDialog(context,null,"Thank You",android.R.drawable.ic_dialog_info,developerComment,"OK", null, null,null).show();	
				} else if (menuItems[3].equalsIgnoreCase(changeItemName)) {
					Uri uri = Uri.parse("https://docs.example/faq");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);					
					startActivity(intent);
				}  else if (menuItems[4].equalsIgnoreCase(changeItemName)) {
					FinanceUtils.createAlertDialog(context,null,"EULA",android.R.drawable.ic_dialog_info,"In no event shall, " +
							"ExampleCo be liable for any damages (including, " +
							"without limitation, lost profits, business interruption, or lost information) rising out of any use of " +
							"or inability to use this application. In no event will ExampleCo be liable for loss of data or for " +
							"indirect, special, incidental, consequential (including lost profit), or other damages, tort or otherwise." +
							" ExampleCo shall have no liability with respect to the content of the application or any part thereof, " +
							"including but not limited to errors or omissions contained therein, libel, infringements of rights of " +
							"publicity, privacy, trademark rights, business interruption, personal injury, loss of privacy, moral rights" +
							" or the disclosure of confidential information.","I agree", null,null,null).show();		
				}  else if (menuItems[5].equalsIgnoreCase(changeItemName)) {
					// The share intent carries only a subject and body text, with no recipient,
					// and is offered through a chooser.
					Intent i = new Intent(android.content.Intent.ACTION_SEND);
					i.setType("text/plain");					
					i.putExtra(android.content.Intent.EXTRA_SUBJECT,"See \"Personal Finance\" on your Android phone");				
					i.putExtra(android.content.Intent.EXTRA_TEXT,"Your friend has sent you the following Android application.\n" + 
							"market.android.com/search?q=pname:com.rentabex");				
					context.startActivity(Intent.createChooser(i, "Send mail..."));				
				}  else if (menuItems[6].equalsIgnoreCase(changeItemName)) {
					Uri uri = Uri.parse("http://market.android.com/search?q=pname:com.rentabex");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}  else if (menuItems[7].equalsIgnoreCase(changeItemName)) {
					Uri uri = Uri.parse("http://market.android.com/search?q=pub:ExampleCo");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);					
					startActivity(intent);
				}
			}
		});

	}
	@Override

	public boolean onOptionsItemSelected(MenuItem m) {
		switch (m.getItemId()) {
		// This id comes from the up arrow enabled in onCreate; it behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(m);
		}


	}
}
