package com.rentabex.fred;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentabex.FinanceUtils;
import com.rentabex.FinanceUtils2;
import com.rentabex.R;
import com.rentabex.RandomColorAdapter;

import econ.fred.SeriesCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the top-level FRED categories from SeriesCatalog.categories, and a tap opens
 * SubCategoryList for the chosen category's id.
 */
public class CategoryList extends AppCompatActivity {

    Context context = this;

    //Category list items
    final List categories = new ArrayList();

//----------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Super
        super.onCreate(savedInstanceState);

        //Set style
        FinanceUtils2.applyAppCompatTheme(this,true);

        //Set layout
        setContentView(R.layout.activity_fred_category_list);
        this.setTitle("Categories");

        //Build a map item for each category name.  <Key,Value> -> <String,String>
        for(int i=0;i< SeriesCatalog.categories.length;i++){
            Map item = new HashMap();       //<key,value>
            // Only the first ";"-separated field of each catalog entry is shown, and item i comes
            // from entry i, so list position equals catalog index.
            item.put("text", FinanceUtils.firstFieldOfEach(SeriesCatalog.categories,";")[i]);
            categories.add(item);
        }

        //Get the ListView
        ListView listView = (ListView) findViewById(R.id.CategoryListView);

        //Create the ListView Adapter
        final RandomColorAdapter listAdapter = new RandomColorAdapter(
                this,                             //Context for the activity.
                categories,                       //Category items to show in the ListView
                R.layout.category_list_item,      //Layout to use
                new String[] {"text"},            //ListItem names
                new int[] {R.id.category_item});  //Layout elements to which the list item names will be added

        //Set ListAdapter for the ListView
        listView.setAdapter(listAdapter);

        //Define what happens when an list item is tapped
        AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                //Parse category name
                String category = (String) ((Map) categories.get(position)).get("text");

                //Find category id for selected category
                Map categoryMap = FinanceUtils.buildMap(SeriesCatalog.categories,";");
                // The id is looked up by display name, so two entries with the same first field
                // resolve to one id.
                String categoryId = (String) categoryMap.get(category);

                //Launch sub-category list
                Intent intent = new Intent(context, SubCategoryList.class);
                Bundle getParams = new Bundle();
                // The receiving activity must read the id under this same "categoryId" key.
                getParams.putString("categoryId",categoryId);
                intent.putExtras(getParams);
                startActivity(intent);

                return;
            }
        };

        //Handle what happens when item is clicked
        listView.setOnItemClickListener(onListClick);

        return;

    }

//----------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //On select of home button
        switch (item.getItemId()) {

            // The action-bar home button acts as back and returns to the previous screen instead
            // of starting a new one.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

//----------------------------------------------------------------

}
