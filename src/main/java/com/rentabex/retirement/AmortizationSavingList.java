/*
 * Builds a yearly savings growth table from intent extras. It shows the annual contribution,
 * interest earned, total paid in and balance for each full year of the "Period" months. Growth
 * compounds the starting amount and the yearly contributions at the given rate. onCreate binds the
 * rows to an AlternatingColorAdapter.
 */
package com.rentabex.retirement;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.rentabex.AlternatingColorAdapter;
import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AmortizationSavingList extends Activity {

	private List buildSavingRows(){
		String currSavedText=getIntent().getStringExtra("Currently Saved");
		String amountText=getIntent().getStringExtra("Amount");
		String interestRateText=getIntent().getStringExtra("Interest Rate");
		int numberOfMonths=getIntent().getIntExtra("Period",0);
		String monthlyIncomeText=getIntent().getStringExtra("Monthly Income");

		double currSaved=FinanceUtils.parseDoubleSafe(currSavedText);
		double amount=FinanceUtils.parseDoubleSafe(amountText);
		// The rate is stored as a fraction, so 5 becomes 0.05.
		double monthlyInterest=(FinanceUtils.parseDoubleSafe(interestRateText))/100;

		// The yearly contribution, taken as twelve monthly amounts.
		double monthlyIncome=12*(FinanceUtils.parseDoubleSafe(monthlyIncomeText));
		List itemList=new ArrayList();

		// Only full years count: 30 months gives 2 rows, and fewer than 12 gives none.
		for(int i=1;i<=numberOfMonths/12;i++){
			double totalAmount;
			if(monthlyInterest!=0){
				// For example, 1000 saved, 5% and 1200 a year give 1050 + 1200 = 2250 after year
				// 1.
				totalAmount=currSaved*Math.pow((1+monthlyInterest),i)+(Math.pow((1+monthlyInterest),i)-1)*monthlyIncome/(monthlyInterest);
			}else{
				// no interest: balance is the plain sum of contributions
				totalAmount=currSaved+(i*monthlyIncome);
			}
			HashMap map = new HashMap();
			map.put("no", ""+i);
			map.put("amount", FinanceUtils.formatCurrencyNoSymbol(monthlyIncome));
			// Interest is the balance minus the start amount and all contributions so far.
			map.put("interest", FinanceUtils.formatCurrencyNoSymbol(totalAmount-currSaved-(i*monthlyIncome)));
			map.put("principal", FinanceUtils.formatCurrencyNoSymbol(currSaved+(i*monthlyIncome)));
			map.put("balance", FinanceUtils.formatCurrencyNoSymbol(totalAmount));
			itemList.add(map);
			// An "Amount" that rounds to 0 or less stops the table after its first row; any other
			// Amount yields every year.
			if(Math.round(amount)<=0){
				break;
			}
		}
		return itemList;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FinanceUtils2.applyActivityTheme(this,true);
      this.setTitle("Amortization Schedule");
      setContentView(R.layout.amortization_list);
      List itemList=buildSavingRows();
      ListView lv = (ListView) this.findViewById(R.id.newsList);
      AlternatingColorAdapter adapter = new AlternatingColorAdapter(this, itemList, R.layout.transaction_item,
        new String[] { "no", "amount","interest","principal","balance"}, new int[] {
          R.id.item_name, R.id.item_title,R.id.item_subtitle,R.id.item_currency,R.id.item_amount});

      lv.setAdapter(adapter);
}
 
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }  
    
    

}
