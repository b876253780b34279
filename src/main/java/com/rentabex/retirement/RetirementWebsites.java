/*
 * Shows a tappable list of retirement web links and opens the chosen one in a browser. onCreate
 * picks one of two static "name;url" tables based on the launching intent's "type" extra. It
 * splits each entry, gives the names to a list adapter and stores the URLs in urls at the same
 * index. The click listener then looks up the URL by the clicked row's position, so the displayed
 * rows and urls must stay in step.
 */
package com.rentabex.retirement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.R;
import com.rentabex.RandomColorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetirementWebsites extends AppCompatActivity
{
  // Each entry is "display name;url"
  public static String generalSites[] = new String[] {
    "IRS;http://www.irs.gov/Retirement-Plans/",
    "Social Security;http://www.ssa.gov/pgm/retirement.htm",
    "Department of Labor;http://www.dol.gov/ebsa/publications/main.html",
    "US Government;http://www.usa.gov/Topics/Seniors/Retirement.shtml",
    "AARP;http://www.aarp.org/",
    "Choose to Save;http://www.choosetosave.org/",
    "Fidelity Retirement Planning;https://www.fidelity.com/retirement-planning/overview",
    "Vanguard;https://personal.vanguard.com/us/insights/retirement",
    "MarketWatch.com;http://www.marketwatch.com/retirement?link=MW_Nav_Retirement",
    "Yahoo! Finance;http://finance.yahoo.com/retirement/",
    "CNNMoney;http://money.cnn.com/retirement/",
    "Wall Street Journal;http://online.wsj.com/public/page/news-retirement-planning.html",
    "Morningstar;http://www.morningstar.com/cover/invest-in-retirement.aspx"
  };    
  
  /**
   * Used in place of generalSites only when the "type" extra equals "plans", ignoring case;
   * entries use the same "name;url" format.
   */
  public static String planSites[] = new String[] {
    "Individual Retirement Arrangements (IRAs);http://www.irs.gov/Retirement-Plans/Individual-Retirement-Arrangements-(IRAs)-1",
    "Roth IRAs;http://www.irs.gov/Retirement-Plans/Roth-IRAs",
    "401(k) Plans;https://www.irs.gov/retirement-plans/401k-plans",
    "403(b) Plans;http://www.irs.gov/Retirement-Plans/IRC-403(b)-Tax-Sheltered-Annuity-Plans",
    "SIMPLE IRA Plans;http://www.irs.gov/Retirement-Plans/Plan-Sponsor/SIMPLE-IRA-Plan",
    "SEP Plans;http://www.irs.gov/Retirement-Plans/Plan-Sponsor/Simplified-Employee-Pension-Plan-(SEP)",
    "SARSEP Plans;http://www.irs.gov/Retirement-Plans/Plan-Sponsor/Salary-Reduction-Simplified-Employee-Pension-Plan-(SARSEP)",
    "Payroll Deduction IRAs;http://www.irs.gov/Retirement-Plans/Plan-Sponsor/Payroll-Deduction-IRA",
    "Profit-Sharing Plans;http://www.irs.gov/Retirement-Plans/Choosing-a-Retirement-Plan:-Profit-Sharing-Plan",
    "Defined Benefit Plans;http://www.irs.gov/Retirement-Plans/Choosing-a-Retirement-Plan:-Defined-Benefit-Plan",
    "Money Purchase Plans;http://www.irs.gov/Retirement-Plans/Choosing-a-Retirement-Plan:-Money-Purchase-Plan",
    "Employee Stock Ownership Plans (ESOPs);http://www.irs.gov/Retirement-Plans/Employee-Stock-Ownership-Plans-(ESOPs)",
    "Governmental Plans;http://www.irs.gov/Retirement-Plans/Governmental-Plans-under-Internal-Revenue-Code-Section-401(a)",
    "457 Plans;http://www.irs.gov/Retirement-Plans/IRC-457(b)-Deferred-Compensation-Plans",
    "409A Nonqualified Deferred Compensation Plans;http://www.irs.gov/Retirement-Plans/409A-Nonqualified-Deferred-Compensation-Plans",
    "Help with Choosing a Retirement Plan;http://www.irs.gov/Retirement-Plans/Help-with-Choosing-a-Retirement-Plan"
  };    
  
  /**
   * Holds each displayed row's URL at that row's position; onCreate fills it and the item click
   * listener reads it.
   */
  ArrayList urls = new ArrayList();

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The theme is applied before setContentView so the layout is inflated with it.
    com.rentabex.FinanceUtils2.applyAppCompatTheme(this, true);
    setContentView(R.layout.fv_list);
    
    this.setTitle("Retirement Info");
            
    // The general list is the default, so a missing or unrecognised "type" extra keeps it.
    List<String> itemList = new ArrayList<String>(Arrays.asList(generalSites));
    
    String type = this.getIntent().getStringExtra("type");
    // Calling equalsIgnoreCase on the literal means a null extra just fails the test instead of
    // throwing.
    if ("plans".equalsIgnoreCase(type))
    {
      itemList = new ArrayList<String>(Arrays.asList(planSites));
    }

    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    for (int i=0; i<itemList.size(); i++)
    {
      String itemStr = itemList.get(i);
      // Every entry must contain a ';', otherwise parts has one element and reading parts[1]
      // throws.
      String parts[] = itemStr.split(";");
      
      Map<String, String> item = new HashMap<String, String>();
      item.put("text", FinanceUtils.trimNullToEmpty(parts[0]));
      
      urls.add(i, parts[1]);
      
      list.add(item);
    }
    
    ListView listView = (ListView) findViewById(R.id.listview);
    // Each map's "text" value is bound to the R.id.text view of a row.
    RandomColorAdapter adapter = new RandomColorAdapter(this, list, R.layout.fv_list_row_small, 
      new String[] {"text"}, 
      new int[]    {R.id.text});
    listView.setAdapter(adapter);
    listView.setTextFilterEnabled(true);
    
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    {
	    @Override
	    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
	    {
	      // The clicked position indexes urls directly, which relies on the alignment set up in
	      // the loop above.
	      String url = (String) urls.get(position);
	      
	      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	      startActivity(i);
	    }
	  });
  }

@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
  // The action-bar home button behaves like back and closes this screen.
  if (item.getItemId() == android.R.id.home) 
  {
    onBackPressed();
    return true;
  }
  
  return super.onOptionsItemSelected(item);
}

}
