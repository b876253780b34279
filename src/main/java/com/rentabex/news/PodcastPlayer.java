/*
 * Plays one audio item whose title, description, time and stream address arrive as intent extras.
 * onCreate fills the three text views, then prepares a MediaPlayer asynchronously so playback
 * begins once the source is ready. The stop, back and play buttons act on that one player field,
 * and onDestroy releases whichever player is current.
 */
package com.rentabex.news;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentabex.FinanceUtils2;
import com.rentabex.R;

public class PodcastPlayer extends Activity {

	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme is applied before setContentView so the inflated views pick it up.
		FinanceUtils2.applyActivityTheme(this, true);
		setContentView(R.layout.podcast_detail);
		Intent i = getIntent();
		String title = i.getStringExtra("title");
		String detail = i.getStringExtra("description");
		String pubDate = i.getStringExtra("time");
		String url = i.getStringExtra("url");

		TextView titleText = (TextView) findViewById(R.id.title);
		TextView detailText = (TextView) findViewById(R.id.description);
		TextView pubDateText = (TextView) findViewById(R.id.time);
		titleText.setText(title);
		detailText.setText(detail);
		pubDateText.setText(pubDate);

		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			// prepareAsync() returns at once and playback starts when the source is ready. Any
			// setup failure is logged, and the text stays on screen without playback.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Button stopButton = (Button) findViewById(R.id.stopButton);
		stopButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					// Stopping is followed by finishing with RESULT_CANCELED and an empty intent,
					// so the caller sees a cancel result.
					player.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();
			}
		});

		Button backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (player != null) {
					// Releases the current player and reruns onCreate, which rebuilds the views
					// and a new player from the same intent extras.
					player.release();
				}
				onCreate(null);
			}
		});

		Button playButton = (Button) findViewById(R.id.start);
		playButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					// Resumes the existing player; a start call in a state the player rejects is
					// caught and logged.
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Releasing here frees the decoder and stream when the activity goes away.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
