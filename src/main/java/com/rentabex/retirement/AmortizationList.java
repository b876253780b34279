/*
 * Builds a loan amortization schedule from intent extras and shows it as rows of number, payment,
 * interest, principal and balance. Each row charges interest on the remaining balance, applies the
 * rest of the payment to principal and reduces the balance. Rows stop at the end of the period or
 * once the balance rounds to zero.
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

public class AmortizationList extends Activity {

	private List buildScheduleRows(){
		String loanAmount=getIntent().getStringExtra("Loan Amount");
		String interestRate=getIntent().getStringExtra("Interest Rate");
		int loanPeriod=getIntent().getIntExtra("Loan Period",0);
		String monthlyPayment=getIntent().getStringExtra("Monthly Payment");
		String mode=getIntent().getStringExtra("Compounding");

		// Set based on table type
		double loanAmountVal=FinanceUtils.parseDoubleSafe(loanAmount);
		double monthlyInterest=FinanceUtils.parseDoubleSafe(interestRate);
		double monthlyAmount=FinanceUtils.parseDoubleSafe(monthlyPayment);
		List itemList=new ArrayList();

		double interestVal=0;
		double principalVal=0;
		// Yearly mode turns the month count into years by integer division, so 30 becomes 2, and
		// uses twelve monthly payments per row.
		if("yearly".equalsIgnoreCase(mode)){
			loanPeriod=loanPeriod/12;
			monthlyAmount=FinanceUtils.parseDoubleSafe(monthlyPayment)*12;
		}
		for(int i=1;i<=loanPeriod;i++){
			HashMap map = new HashMap();
			map.put("no", ""+i);
			map.put("amount", FinanceUtils.formatCurrencyNoSymbol(monthlyAmount));
			// For example, a balance of 10000 at 6 gives 600; in monthly mode that becomes 50.
			// With any mode other than "monthly", the full annual rate is charged per row.
			interestVal=(loanAmountVal*monthlyInterest)/100;
			if("monthly".equalsIgnoreCase(mode)){
				interestVal=interestVal/12;
			}
			map.put("interest", FinanceUtils.formatCurrencyNoSymbol(interestVal));
			principalVal=(monthlyAmount-interestVal);
			map.put("principal", FinanceUtils.formatCurrencyNoSymbol(principalVal));
			loanAmountVal=(loanAmountVal-principalVal);
			// avoid negative values in last row
			if(loanAmountVal<=0){
				loanAmountVal=0;
			}
			map.put("balance", FinanceUtils.formatCurrencyNoSymbol(loanAmountVal));
			itemList.add(map);
			// Ends the schedule early once the balance rounds to zero; for example, 0.4 rounds to
			// 0.
			if(Math.round(loanAmountVal)<=0){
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
      List itemList=buildScheduleRows();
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
