/*
 * Shows a report as stacked WebViews and turns them into a PDF to e-mail, or into a print job.
 * onCreate loads the "html" extra into the first view. It then splits the optional "csv" extra
 * into chunks of 41 records, and buildTable renders each chunk into its own view. Every view is
 * added both to the on-screen container and to the pages list. emailReport later draws each view
 * in pages onto its own PDF page, in list order, and shares the file through a chooser, while
 * printing builds one off-screen WebView with the html and the whole table.
 */
package com.rentabex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ReportPdf extends AppCompatActivity {
	/**
	 * The activity itself, kept in a field so the dialog built in onCreate can receive it as a
	 * Context.
	 */
	@SuppressWarnings("deprecation")
	private Context context = this;
	private LinearLayout container;
	/**
	 * Report HTML from the "html" extra; printing puts it in front of the full table.
	 */
	private String html = "";
	/**
	 * Off-screen WebView of a pending print job: loadCsvReport sets it and onPageFinished clears
	 * it after the print call.
	 */
	private WebView webView;
	/**
	 * WebViews in PDF page order: the html view first, then one per 41-record chunk; emailReport
	 * draws exactly these.
	 */
	ArrayList pages = new ArrayList();
	ArrayList spareViews = new ArrayList();

	/**
	 * Writes report.pdf to the external cache directory and opens a share chooser with the file
	 * attached. It returns true once the file is written and false if the PDF step throws. Any
	 * exception shows a toast, and the finally block closes the PdfDocument on every path.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean emailReport(Context context) {
		View webView;
		PdfDocument document = new PdfDocument();
		boolean ret = false;
		try {
			File fileAttachment = new File(//
					context.getExternalCacheDir().getPath() + "/report.pdf");
			if (fileAttachment.exists()) {
				fileAttachment.delete();
			}
			// mkdir creates only the last path level, and only when the directory is absent.
			File path = new File(context.getExternalCacheDir().getPath());
			if (!path.exists()) {
				path.mkdir();
			}

			for (int i = 0; i < pages.size(); i++) {
				webView = (View) pages.get(i);
				// Each page is 595 by 842 points and numbered i, so the html view plus 3 chunk
				// views give pages 0 to 3.
				PdfDocument.Page pdfPage = document.startPage(//
						new PdfDocument.PageInfo.Builder(595, 842, i).create());
				Canvas canvas = pdfPage.getCanvas();
				canvas.setDensity(160);
				// Draws the view as it is currently laid out on screen, so the page matches that
				// view's on-screen rendering.
				webView.draw(canvas);

				document.finishPage(pdfPage);
			}
			// try-with-resources closes the stream even if writeTo throws.
			try (FileOutputStream out = new FileOutputStream(fileAttachment)) {
				document.writeTo(out);
			}
			// Set before the share intent is built, so a failure while launching the chooser still
			// returns true.
			ret = true;

			final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			emailIntent.setType("text/plain");

			String[] emailAddresses = { "" };
			emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);

			// Add the subject.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, //
					getIntent().getStringExtra("title"));

			// Add the message.
			emailIntent.putExtra(Intent.EXTRA_TEXT, //
					getIntent().getStringExtra("myBodyText"));

			ArrayList uriArray = new ArrayList();
			// Same path that document.writeTo filled above, shared through the FileProvider that
			// covers the external cache path.
			Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
					new File(context.getExternalCacheDir().getPath()
							+ "/report.pdf"));
			uriArray.add(uri);
			// Lets the receiving app read the content URI without holding its own storage
			// permission.
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
					uriArray);
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Unable to create the report PDF.",
					Toast.LENGTH_LONG).show();
		} finally {
			document.close();
		}
		return ret;

	}

	/**
	 * Passes the WebView's own print adapter to the system print service, using default attributes
	 * and a job name taken from the app name. It runs from onPageFinished, so the page has
	 * finished loading when the adapter is created.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void printWebView(WebView webView) {
		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
		String jobName = getString(R.string.app_name) + " Document";
		printManager.print(jobName, printAdapter,
				new PrintAttributes.Builder().build());
	}

	/**
	 * Renders records from start up to but not including end as an HTML table, one row per record,
	 * with each record split on commas into cells. The first column is 10% wide and shown as is;
	 * the others are 20% wide and pass through FinanceUtils.formatMoneyString. Record 0 is the
	 * exception and stays raw, so only the chunk that starts at 0 has an unformatted first row.
	 */
	private String buildTable(String[] records, int start, int end) {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<br><p><b><span style=font-size:10pt;>&nbsp;&nbsp;&nbsp;Amortization Table</span></b></p>");
		sb.append("<table cellpadding=2 cellspacing=2 style=border-collapse: collapse width=100%>");
		for (int i = start; i < end; i++) {
			// i / 2 * 2 equals i only for even i: 4/2*2 = 4, but 5/2*2 = 4, so rows alternate
			// shaded and white by their index in the whole record array.
			sb.append("<tr bgcolor="
					+ ((i / 2 * 2 == i) ? "#FCF6CF" : "#FFFFFF") + " align=center>");
			String record = records[i];
			String[] fields = record.split(",");
			for (int j = 0; j < fields.length; j++) {
				String field = fields[j];
				String webColor = "BLACK";
				String formattedText = FinanceUtils.formatMoneyString(field);
				String alignment = "right";
				String cellWidth = "20%";
				if (j == 0) {
					cellWidth = "10%";
					formattedText = field;
				}
				if (i == 0) {
					formattedText = field;
				}
				sb = FinanceUtils.appendTableCell(sb, false, formattedText, 1,
						cellWidth, webColor, alignment);
			}
			sb.append("</tr>");
		}
		sb.append("</table>");
		String myText = sb.toString();
		return myText;
	}

	/**
	 * Builds the print HTML from the report html, a page-break paragraph and one table over every
	 * csv record, not the 41-record chunks shown on screen.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void loadCsvReport() {
		String csvRecords = getIntent().getStringExtra("csv");
		String printHtml = html;
		if (csvRecords != null) {
			if (!"".equals(csvRecords)) {
				String[] records = csvRecords.split("\\n");
				String table = buildTable(records, 0, records.length);
				printHtml += "<p style=\"page-break-after:always;\"></p>" + table;
			}
		}
		WebView myWebView = new WebView(this);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Printing waits for onPageFinished so the print adapter gets the fully loaded
				// page.
				printWebView(view);
				webView = null;
			}
		});
		// The file-scheme base URL gives relative references in the HTML a local base to resolve
		// against.
		myWebView.loadDataWithBaseURL("file:///", printHtml, "text/html", "utf-8", "");
		webView = myWebView;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinanceUtils2.applyAppCompatTheme(this, true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.report_pdf_activity);
		html = getIntent().getStringExtra("html");
		container = (LinearLayout) findViewById(R.id.container);
		setTitle("Report");

		WebView myWebView = new WebView(this);
		myWebView.loadDataWithBaseURL("file:///", html, "text/html", "utf-8", "");
		myWebView.getSettings().setLoadWithOverviewMode(true);
		container.addView(myWebView);
		// The html view is always the first entry in pages and so becomes the first PDF page.
		pages.add(myWebView);

		String csvRecords = getIntent().getStringExtra("csv");
		if (csvRecords != null) {
			if (!"".equals(csvRecords)) {
				String[] records = csvRecords.split("\\n");
				// The chunk count rounds up: 100 records give 100/41 = 2, plus one for the
				// remainder of 18, so the chunks are [0,41), [41,82) and [82,100).
				int iterations = records.length / 41;
				if (records.length % 41 != 0) {
					iterations++;
				}
				for (int i = 0; i < iterations; i++) {
					int start = i * 41;
					int end = (i + 1) * 41;
					// Clamps the last chunk to the record count.
					if (end > records.length) {
						end = records.length;
					}
					String table = buildTable(records, start, end);
					myWebView = new WebView(this);
					myWebView.loadDataWithBaseURL("file:///", table,
							"text/html", "utf-8", "");
					myWebView.getSettings().setLoadWithOverviewMode(true);
					container.addView(myWebView);
					pages.add(myWebView);
				}

				// Above 1000 records only a warning is shown; every chunk has already been built
				// and added.
				if (records.length > 1000) {
					Dialog dialog = FinanceUtils.createAlertDialog(context,//
							null, "Alert", android.R.drawable.ic_dialog_alert,
							"There are more than 1000 records in the report. The PDF file size will be very large.",//
							getResources().getString(R.string.yes), null, null,
							null);
					dialog.show();
				}
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is Print and id 0 is E-Mail; onOptionsItemSelected dispatches on these ids.
		MenuItem refresh = menu.add(0, 1, 0, "Print");
		refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem store = menu.add(0, 0, 0, "E-Mail");
		store.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == 0) {
			emailReport(context);
			return true;
		} else if (id == 1) {
			// Print falls through to the home check and then returns false, whereas E-Mail returns
			// true.
			loadCsvReport();
		}
		if (item.getItemId() == android.R.id.home){
			onBackPressed();
			return true;
		}		
		return false;
	}

}
