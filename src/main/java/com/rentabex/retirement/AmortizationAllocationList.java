/*
 * Projects a savings balance split across three assets, each with its own rate, and lists it as
 * rows of number, total paid in, gain and balance. buildAllocationRows reads everything from
 * intent extras. It computes one compound-growth value per asset for each period, weights them by
 * the allocation percentages and formats the results. onCreate binds those rows to an
 * AlternatingColorAdapter.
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

public class AmortizationAllocationList extends Activity {

	private List buildAllocationRows(){
		String currSavedText=getIntent().getStringExtra("Currently Saved");
		// One row is produced per unit of "Period"; 0 or a missing extra gives an empty table.
		int numberOfMonths=getIntent().getIntExtra("Period",0);
		String monthlySavingText=getIntent().getStringExtra("Monthly Saving");
		// Both arrays must have at least three entries, one per asset, with rates and allocations
		// given as percentages.
		double[] thisInterestRate=getIntent().getDoubleArrayExtra("Interest Rate");
		double[] allocation=getIntent().getDoubleArrayExtra("Asset Allocation"); 

		double currSaved=FinanceUtils.parseDoubleSafe(currSavedText);
		// The monthly figure times 12 is the contribution added each period.
		double monthlySaving=12*(FinanceUtils.parseDoubleSafe(monthlySavingText));
		List itemList=new ArrayList();

		for(int i=1;i<=numberOfMonths;i++){
			double a0;
			double a1;
			double a2;
			if(thisInterestRate[0]!=0){
				// Future value P(1+r)^i + C((1+r)^i-1)/r. For example, P=1000, r=5%, C=1200 and
				// i=1 give 1050 + 1200 = 2250.
				a0=currSaved*Math.pow((1+thisInterestRate[0]/100),i)+(Math.pow((1+thisInterestRate[0]/100),i)-1)*monthlySaving/((thisInterestRate[0])/100);
			}else{
				// A zero rate would divide by zero above, so the balance is just the start amount
				// plus i contributions.
				a0=currSaved+monthlySaving*(i);
			}
			// Each asset's full-balance projection is scaled by its share; the three shares add up
			// to the whole only when the allocations sum to 100.
			double a0_tot=a0*allocation[0]/100;
			if(thisInterestRate[1]!=0){
				a1=currSaved*Math.pow((1+thisInterestRate[1]/100),i)+(Math.pow((1+thisInterestRate[1]/100),i)-1)*monthlySaving/((thisInterestRate[1])/100);
			}else{
				a1=currSaved+monthlySaving*(i);
			}
			double a1_tot=a1*allocation[1]/100;
			if(thisInterestRate[2]!=0){
				a2=currSaved*Math.pow((1+thisInterestRate[2]/100),i)+(Math.pow((1+thisInterestRate[2]/100),i)-1)*monthlySaving/((thisInterestRate[2])/100);
			}else{
				a2=currSaved+monthlySaving*(i);
			}
			double a2_tot=a2*allocation[2]/100;
			double totalAmount=a0_tot+a1_tot+a2_tot;
			// The gain is the weighted total minus what was paid in, so it can be negative if the
			// allocations sum below 100.
			double totalPaid=(i*monthlySaving)+currSaved;
			HashMap map = new HashMap();
			map.put("no", ""+i);
			map.put("contribution", FinanceUtils.formatCurrencyNoSymbol(totalPaid));
			map.put("gain", FinanceUtils.formatCurrencyNoSymbol(totalAmount-totalPaid));
			map.put("balance", FinanceUtils.formatCurrencyNoSymbol(totalAmount));
			itemList.add(map);
		}
		return itemList;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FinanceUtils2.applyActivityTheme(this,true);
      this.setTitle("Allocation Table");
      setContentView(R.layout.allocation_list);
      List itemList=buildAllocationRows();
      ListView lv = (ListView) this.findViewById(R.id.newsList);
      AlternatingColorAdapter adapter = new AlternatingColorAdapter(this, itemList, R.layout.amortization_item,
        new String[] { "no", "contribution","gain","balance"}, new int[] {
          R.id.item_name, R.id.item_title,R.id.item_subtitle,R.id.item_currency});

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
