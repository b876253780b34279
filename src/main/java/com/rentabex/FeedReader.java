/*
 * Shows a news feed for one ticker symbol as a list. onCreate reads the symbol and news type from
 * the launching Intent, builds the feed URL and calls loadFeed. loadFeed shows a progress dialog
 * and parses the feed on a background thread into the shared items field, where each item is a
 * HashMap keyed by link, title, description, pubDate and image. It then posts updateListRunnable
 * through handler, which binds items to the ListView through FeedAdapter and dismisses the dialog.
 * parseRssFeed and parseAtomFeed are static pull-parser loops that stop at end of document, at the
 * closing channel or feed tag, or at maxNews items.
 */
package com.rentabex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FeedReader extends Activity {
	private ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Refers to the activity itself; updateListRunnable passes it to the adapter.
	 */
	private Context context = this;

	/**
	 * Assigned by the loader thread in loadFeed and read by updateListRunnable; the runnable is
	 * posted only after the assignment, so it sees the parsed list.
	 */
	List items;
	private String feedUrl;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * worker threads run on the UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Runs on the UI thread once parsing has finished.
	 */
	final Runnable updateListRunnable = new Runnable() {
	    public void run() {
	    	
	    	// Matches a list of exactly one item whose title contains the not-found text. The
	    	// checks are ordered so that a null item or null title short-circuits before the cast
	    	// to String. The list is still bound below, so that row stays behind the alert.
	    	if (items.size() == 1 && items.get(0) != null && ((HashMap)items.get(0)).get("title") != null && ((String)((HashMap)items.get(0)).get("title")).contains("RSS feed not found")) {
	    		
	    	    // Pressing OK on the alert finishes the activity.
	    	    DialogInterface.OnClickListener restoreListener =
	    	            new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int which) {
	    	            	// finish the screen
	    	            	closeScreen();
	    	            }
	    	        };
	    	        
	            //  Pop up a dialog box.
	    	 	FinanceUtils.createAlertDialog(getContext(FeedReader.this), 
	    				null, "Alert", android.R.drawable.ic_dialog_alert,
	    				"No Information at this time.",
	    				"OK", restoreListener, null, null).show();
	    	}

	    	// A fresh adapter is built on each run from the current items list.
	    	FeedReader.FeedAdapter adapter = new FeedReader.FeedAdapter(context, R.layout.feedrow, items);
            getListView(FeedReader.this).setAdapter(adapter);
            
            getListView(FeedReader.this).setOnItemClickListener(new ListView.OnItemClickListener() {
	            public void onItemClick(AdapterView parent, View v, int position, long id) {
	            
	            	// position indexes the same items list the adapter holds. An item without a
	            	// link tag yields null, and the tap is ignored.
	            	String URL = (String)((HashMap)items.get(position)).get("link");
	            	if (URL == null) {
	            		return;
	            	}
	            	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
	            	startActivity(myIntent);
	            }
	        });
      
            
            // Guarded because the field is only set by loadFeed.
            if (getProgressDialog(FeedReader.this) != null) {
            	getProgressDialog(FeedReader.this).dismiss();
            }
            
	    }
	};

	/**
	 * Binds each HashMap item to the row layout. Rows are recycled by the ListView, so each call
	 * resets the visibility and content of every view.
	 */
	public class FeedAdapter extends ArrayAdapter {

        private List items;
        private int layoutResource;

        public FeedAdapter(Context context, int layoutResource, List objects) {
            super(context, layoutResource, objects);
            this.items = objects;
            this.layoutResource = layoutResource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates only when there is no recycled row to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) FeedReader.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layoutResource, null);
            }

            HashMap o =(HashMap) items.get(position);
            
            if (o != null) {
                ImageView image = (ImageView) convertView.findViewById(R.id.imageView);
                TextView title = (TextView) convertView.findViewById(R.id.titleText);
                TextView description = (TextView) convertView.findViewById(R.id.descriptionText);
                TextView pubDate = (TextView) convertView.findViewById(R.id.pubDateText);
                
		        // A null or whitespace-only description hides its view; otherwise the text is
		        // rendered as styled HTML.
		        if (o.get("description") != null && !"".equals(((String) o.get("description")).trim())) {
		        	description.setVisibility(View.VISIBLE);
		        	description.setText(Html.fromHtml((String) o.get("description")));	
		        }
		        else {
		        	description.setVisibility(View.GONE);
		        }
		        
		        title.setText((String) o.get("title"));
		        pubDate.setText((String) o.get("pubDate"));
                
		        // Clears any bitmap left from a recycled row and tags the view with this URL
		        // before the download starts, so the tag check below can discard a late result
		        // meant for an earlier row.
		        if (o.get("image") != null && !"".equals((String) o.get("image"))) {
		        	image.setVisibility(View.VISIBLE);
		        	image.setImageDrawable(null);
		        	final String imageUrl = (String) o.get("image");
		        	final ImageView target = image;
		        	target.setTag(imageUrl);
		        	//load the image
		        	new Thread() {
		        		public void run() {
		        			final Bitmap bitmap = FinanceUtils2.loadBitmapFromUrl(imageUrl);
		        			handler.post(new Runnable() {
		        				public void run() {
		        					// Drops the bitmap if this ImageView has since been rebound to
		        					// another URL. A null bitmap from a failed load leaves the
		        					// view blank.
		        					if (bitmap != null && imageUrl.equals(target.getTag())) {
		        						target.setImageBitmap(bitmap);
		        					}
		        				}
		        			});
		        		}
		        	}.start();
		        }
		        else {
		        	image.setVisibility(View.GONE);
		        }
		        
            }

            return convertView;
        }
	}
	
	/**
	 * Static accessors taking the activity; the inner runnables call them with FeedReader.this.
	 */
	static ListView getListView(FeedReader aTmpTableView) {
		return aTmpTableView.listView;
	}
	
	static Context getContext(FeedReader aTmpTableView) {
		return aTmpTableView.context;
	}
	
	static ProgressDialog getProgressDialog(FeedReader aTmpTableView) {
		return aTmpTableView.progressDialog;
	}
	
	static String getFeedUrl(FeedReader aTmpTableView) {
		return aTmpTableView.feedUrl;
	}
	


	/**
	 * Returns URLConnection.getContent() cast to InputStream, or null when the URL is malformed or
	 * the connection throws an IOException. A content object of another type makes the cast throw
	 * ClassCastException, which is not caught here. The caller must close the returned stream.
	 */
	public static InputStream openStream(String url) {
        try {
        	java.net.URL URL = new java.net.URL(url);
        	URLConnection connection = URL.openConnection();
        	 if (connection != null) {
              Object content = connection.getContent(); 
              return (InputStream) content;
           }

        } catch (MalformedURLException e) {
              e.printStackTrace();
        } catch (IOException e) {
              e.printStackTrace();
        }

        return null;
  	}
	
	/**
	 * Returns the first src attribute value in an HTML fragment, or an empty string. It first
	 * takes the text up to the next quote if the rest mentions images. If a known extension
	 * appears anywhere after src=", that result is replaced by the text up to and including the
	 * first such extension, trying lowercase jpg, png and gif before the uppercase ones. Example:
	 * for src="a/b.png" alt="x", .png is at offset 8, so substring(5,8) gives a/b, and the result
	 * is a/b.png.
	 */
	public static String extractImageUrl(String html) {
		String urlStr = "";
		
		int startPosition = html.indexOf("src=\"");
		
		if (startPosition == -1)
			return "";
		
		try {
			String part1 = html.substring(startPosition);
			
			if (part1.indexOf("images") != -1) {
				// 5 is the length of src=", so the substring starts at the attribute value.
				String part2 = part1.substring(5);
				urlStr = part2.substring(0, part2.indexOf("\""));	
			}
			
			if (part1.indexOf(".jpg") != -1) {
				urlStr = part1.substring(5, part1.indexOf(".jpg")) + ".jpg";					
			}
			else if (part1.indexOf(".png") != -1) {
				urlStr = part1.substring(5, part1.indexOf(".png")) + ".png";					
			}
			else if (part1.indexOf(".gif") != -1) {
				urlStr = part1.substring(5, part1.indexOf(".gif")) + ".gif";					
			}
			else if (part1.indexOf(".JPG") != -1) {
				urlStr = part1.substring(5, part1.indexOf(".JPG")) + ".JPG";					
			}
			else if (part1.indexOf(".PNG") != -1) {
				urlStr = part1.substring(5, part1.indexOf(".PNG")) + ".PNG";					
			}
			else if (part1.indexOf(".GIF") != -1) {
				urlStr = part1.substring(5, part1.indexOf(".GIF")) + ".GIF";					
			}
		} catch (Exception e) {
			urlStr = "";
		}
	
		return urlStr;
	}
	
	/**
	 * Downloads the feed over HTTP with a browser-style User-Agent and collects one HashMap per
	 * item element. Tags are read only after an item start tag has created currentMessage, so
	 * channel-level title, link and image tags before the first item are ignored. Any exception
	 * ends parsing, and the items gathered so far are returned. The result is never null but may
	 * be empty.
	 */
	public static List parseRssFeed(String url, int maxNews, int descLength, boolean useStandardParser) {
		
		List newsInfo = new ArrayList();
	      
		// create our list and our xml parser
		HashMap<String, Object> currentMessage = null;
		boolean isNextTime = false;
		

		
		XmlPullParser xmlPullParser = Xml.newPullParser();
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL URL = new URL(url);
			
			conn = (HttpURLConnection) URL.openConnection();
	        conn.setRequestProperty( "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
	        is = conn.getInputStream();
			
			// parse inputstream
			if (!useStandardParser) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				 
				byte[] buffer = new byte[1024];
				int n;
				while ((n = is.read(buffer)) != -1) {
				    baos.write(buffer, 0, n);	
				}
				
				String xmlStr = new String(baos.toByteArray());
				
				xmlPullParser.setInput(new StringReader(xmlStr));		
			}
			else {
				xmlPullParser.setInput(is, null);
			}
			
			// loop till we reach EOF
			int eventType = xmlPullParser.getEventType();
			
			// Items are appended only at an item end tag and the count is checked before each
			// event, so at most maxNews items are returned.
			while ((eventType != XmlPullParser.END_DOCUMENT) && !isNextTime && newsInfo.size() < maxNews) {
				String tagName = null;
				switch (eventType) {
	
					// document start
					case XmlPullParser.START_DOCUMENT:
						break;
						
					// start tag	
					case XmlPullParser.START_TAG: {
	
						tagName = xmlPullParser.getName();
	
						// item start, create object to save item
						if (tagName.equalsIgnoreCase("item")) {
	
							// Starts a new map for each item. The map is added to the list only at
							// the matching end tag.
							currentMessage = new HashMap<String, Object>();
	
						} else {
	
							// case - link
							if (currentMessage != null && tagName.equalsIgnoreCase("link")) {

								currentMessage.put("link", xmlPullParser.nextText());

							// case - description	
							} else if (currentMessage != null && tagName.equalsIgnoreCase("description")) {
								
	                            // The image URL is taken from the raw HTML before tags are
	                            // stripped.
	                            String description = xmlPullParser.nextText();
                            
	                            String imageUrl = extractImageUrl(description);

	                        	// Removes tags with a regex, then decodes the remaining entities
	                        	// to plain text.
	                        	description = Html.fromHtml(description.replaceAll("\\<[^>]*>","")).toString();
								 
	                    		// descLength -1 means no limit. Example: with 300 and a
	                    		// 450-character text, the first 300 characters are kept and " ..."
	                    		// is appended. With 0 the text is emptied, and nothing is appended
	                    		// because the trimmed text is empty.
	                    		if (descLength != -1 && descLength < description.length()) {
	                    			description = description.substring(0, descLength);
	                    			
	                          		if (descLength == 0)
		                      			description = "";
	  
	                          		if (!"".equals(description.trim()))
	                          			description += " ...";
	                       		}

	                    		// Only the first description of an item is kept, but image is
	                    		// overwritten on every description tag, with an empty string when
	                    		// no src is found. Because put replaces, the last image,
	                    		// thumbnail, content or description tag in an item decides the
	                    		// image.
	                    		if (currentMessage.get("description") == null)
	                    			currentMessage.put("description", description);

	                    		currentMessage.put("image", imageUrl);
								
	                    	// case - pubDate	
							} else if (currentMessage != null && tagName.equalsIgnoreCase("pubDate")) {
								currentMessage.put("pubDate", FinanceUtils.relativeTimeFromRfc(xmlPullParser.nextText()));
							
							// case - title	
							} else if (currentMessage != null && tagName.equalsIgnoreCase("title")) {
								currentMessage.put("title", Html.fromHtml(xmlPullParser.nextText()).toString().replaceAll("\n", ""));
							
							// case - image	
							} else if (currentMessage != null && tagName.equalsIgnoreCase("image")) {
								currentMessage.put("image", xmlPullParser.nextText());
								
							// case - image	
							} else if (currentMessage != null && tagName.equalsIgnoreCase("thumbnail")) {
								// thumbnail uses its first attribute, whatever its name. content
								// uses the attribute named url in no namespace, and a failure
								// there is logged without stopping the parse.
								currentMessage.put("image", xmlPullParser.getAttributeValue(0));
							// case - image	
							} else if (currentMessage != null && tagName.equalsIgnoreCase("content")) {
								try {
									currentMessage.put("image", xmlPullParser.getAttributeValue("", "url"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						break;
					}
					
					// end tag
					case XmlPullParser.END_TAG: {
						tagName = xmlPullParser.getName();

						// The closing channel tag sets isNextTime, so the loop ends after this
						// event.
						if (tagName.equalsIgnoreCase("item") && (currentMessage != null)) {
							newsInfo.add(currentMessage);
						} else if (tagName.equalsIgnoreCase("channel")) {
							isNextTime = true;
						}
	
						break;
					}
					
					// process next item
				}
				eventType = xmlPullParser.next();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream and the connection are released whether parsing finished or threw.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return newsInfo;
	}

	/**
	 * Uses the same loop as parseRssFeed for Atom-style documents: entry elements become maps, and
	 * the closing feed tag stops the loop. link comes from the href attribute, and published is
	 * parsed with an ISO-8601 pattern that includes the offset. Only the first title and
	 * description of an entry are kept. It returns null only if the connection yields no stream;
	 * after any other exception it returns the entries collected so far.
	 */
	public static List parseAtomFeed(String url, int maxNews, int descLength) {

	      InputStream in = null;
	      // create our list and our xml parser
	      List newsInfo = new ArrayList();
	      HashMap<String, Object> currentMessage = null;
	      boolean isNextTime = false;
	      XmlPullParser xmlPullParser = Xml.newPullParser();
	      try {
	         java.net.URL URL = new java.net.URL(url);
	         URLConnection connection = URL.openConnection();
	         
	         in = connection.getInputStream();
	         if (in == null) {
	        	 return null;
	         }
	            
	         xmlPullParser.setInput(new BufferedInputStream(in), null);
	         // loop till we reach EOF
	         int eventType = xmlPullParser.getEventType();
	         while ((eventType != XmlPullParser.END_DOCUMENT) && !isNextTime &&  newsInfo.size() < maxNews) {
	            String tagName = null;
	            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	               break;
	            case XmlPullParser.START_TAG: {
	               tagName = xmlPullParser.getName();
	               // item start, create object to save item
	               if (tagName.equalsIgnoreCase("entry")) {
	                  currentMessage = new HashMap<String, Object>();
	               } else if (currentMessage != null && tagName.equalsIgnoreCase("link")) {
		  			currentMessage.put("link", xmlPullParser.getAttributeValue(null, "href"));
	               } else if (currentMessage != null && tagName.equalsIgnoreCase("description")) {
	                  
	                  String description = Html.fromHtml(xmlPullParser.nextText().replaceAll("\\<[^>]*>","")).toString();

	                  if (descLength != -1 && descLength < description.length()) {
	               			description = description.substring(0, descLength);

	               			if (descLength == 0)
	                 			description = "";

	               			if (!"".equals(description.trim()))
	               				description += " ...";
	            		}
	            		
	                  if (currentMessage.get("description") == null)
		 			    currentMessage.put("description", FinanceUtils.trimZeroToEmpty(description));
	                  
	               } else if (currentMessage != null && tagName.equalsIgnoreCase("published")) {
	                  currentMessage.put("pubDate", FinanceUtils.trimZeroToEmpty(FinanceUtils.relativeTimeFromPattern(xmlPullParser.nextText(), "yyyy-MM-dd'T'HH:mm:ssXXX")));	                  
	               } else if (currentMessage != null && tagName.equalsIgnoreCase("title")) {
	                  String title = Html.fromHtml(xmlPullParser.nextText()).toString().replaceAll("\n", "");

	                  if (currentMessage.get("title") == null)
	                	  currentMessage.put("title", FinanceUtils.trimZeroToEmpty(title)); 
	                  
	               } else if (currentMessage != null && tagName.equalsIgnoreCase("id")) {
	                  String imageUrl = xmlPullParser.nextText();
	                  
	                  // Example: yt:video:abc123 becomes abc123, which replaces [videoid] in the
	                  // fixed thumbnail template stored as image.
	                  imageUrl = imageUrl.replace("yt:video:", "");
	                  
	                  currentMessage.put("image", "http://i.ytimg.com/vi/[videoid]/default.jpg".replace("[videoid]", imageUrl)); 
	               } 
	            }
	               break;
	            case XmlPullParser.END_TAG: {
	               tagName = xmlPullParser.getName();
	               if (tagName.equalsIgnoreCase("entry") && currentMessage != null) {
	                  newsInfo.add(currentMessage);
	               } else if (tagName.equalsIgnoreCase("feed")) {
	                  isNextTime = true;
	               }
	            }
	               break;
	            }
	            // process next item
	            eventType = xmlPullParser.next();
	         }
	      } catch (Exception e) {
	         
	         e.printStackTrace();
	      } finally {
	         if (in != null) {
	            try {
	               in.close();
	            } catch (IOException e) {
	               e.printStackTrace();
	            }
	         }
	      }
	      return newsInfo;
	   }
	
	/**
	 * Shows an indeterminate, cancelable progress dialog. A new thread then parses at most 10 RSS
	 * items with descriptions cut to 300 characters, using the streaming parser. items is replaced
	 * before updateListRunnable is posted, so the list is rebound on the UI thread only after
	 * parsing ends.
	 */
	public void loadFeed() {
		
		progressDialog = ProgressDialog.show(this, null, "Loading...", true, true);
		
		Thread thread = new Thread() {
		    public void run() {

		    	items = parseRssFeed(getFeedUrl(FeedReader.this), 10, 300, true);
		    	handler.post(updateListRunnable);
		    }
		};
		
		thread.start();
	}
		
	public void closeScreen()  {
		FeedReader.this.finish();
	}
	
	/**
	 * Adjusts the ad banner for the new orientation before passing the change on to the
	 * superclass.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		AdHelper.setAdVisibility(this, newConfig.orientation);
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Expects symbol and newsType extras, and the title is built from both before the symbol is
	 * changed. A caret is percent-encoded as %5E for the query string. The news type Financial
	 * Blogs, compared ignoring case, selects the alternate feed path; any other type uses the
	 * headline feed. The listView lookup must come before loadFeed, because updateListRunnable
	 * reads that field.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FinanceUtils2.applyActivityTheme(this, true);
				    
		String symbol = getIntent().getStringExtra("symbol");
		String newsType = getIntent().getStringExtra("newsType");
		
		setTitle(newsType + " for " + symbol);
			
		symbol = symbol.replace("^", "%5E");
		
		feedUrl = "http://finance.yahoo.com/rss/headline?s=" + symbol;
		
		if ("Financial Blogs".equalsIgnoreCase(newsType)) {
			feedUrl = "http://finance.yahoo.com/rss/SeekingAlpha?s=" + symbol;
		}
		
		setContentView(R.layout.headerless_lister);
		
		listView = (ListView) this.findViewById(R.id.market_list);

		loadFeed();

		AdHelper.loadBanner(this);
	}
	
	 /**
	  * The action-bar home button acts like Back; other items go to the superclass.
	  */
	 public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	          case android.R.id.home:
	        	  onBackPressed();
	        	  return true;
	        }

	        return super.onOptionsItemSelected(item);
	    }
	
}
