/*
 * Lists the interest rate categories and opens the rate screen on the tab of the tapped row. The
 * row position is the only thing passed on, so the order of categoryNames decides which tab opens.
 */
package com.rentabex.fred;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils2;
import com.rentabex.R;
import com.rentabex.RandomColorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tool "Interest Rates": the rate categories, and a tap opens RateMain on that category's tab.
 */
public class RateList extends AppCompatActivity {

    /**
     * One name per RateMain tab, in its page order (0 loans through 8 corporate bonds).
     */
    public static final String[] categoryNames = {
            "Loan Rates",
            "CD Rates",
            "Deposit Account Rates",
            "Commercial Paper Rates",
            "Federal Funds Rates",
            "Mortgage Rates",
            "Treasury Rates",
            "TIPS Rates",
            "Corporate Bond Yields"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FinanceUtils2.applyAppCompatTheme(this, true);

        setContentView(R.layout.activity_fred_category_list);
        this.setTitle("Interest Rates");

        // Each row is a map with the single key "text", which the adapter below binds to the
        // category_item view.
        List categories = new ArrayList();
        for (int i = 0; i < categoryNames.length; i++) {
            Map item = new HashMap();
            item.put("text", categoryNames[i]);
            categories.add(item);
        }

        ListView listView = (ListView) findViewById(R.id.CategoryListView);
        // The adapter gets the "text" key and the R.id.category_item view as matching arrays, so
        // the two must stay the same length and in the same order.
        listView.setAdapter(new RandomColorAdapter(this, categories, R.layout.category_list_item,
                new String[] {"text"}, new int[] {R.id.category_item}));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // RateMain opens on the tab given by "position".
                Intent intent = new Intent(RateList.this, RateMain.class);
                // Inserting, removing or reordering an entry in categoryNames shifts every later
                // tap to a different tab.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
