/*
 * Serves the widget's quote list through a StockWidgetFactory built from the application context
 * and the calling intent.
 */
package com.rentabex;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

     @Override
     public RemoteViewsFactory onGetViewFactory(Intent intent) {
          return (new StockWidgetFactory(this.getApplicationContext(), intent));
     }
}
