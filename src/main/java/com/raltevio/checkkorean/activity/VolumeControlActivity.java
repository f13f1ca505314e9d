/*
 * Shows a seek bar bound to the music stream volume. The bar starts at the stream's current level
 * and uses the stream's maximum as its range, and dragging it sets the volume directly. Releasing
 * a hardware volume key re-reads the level so the bar follows key presses.
 */
package com.raltevio.checkkorean.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.raltevio.checkkorean.R;

public class VolumeControlActivity extends Activity {

    private AudioManager audioManager;
	private SeekBar volume;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.volume);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        volume = (SeekBar)findViewById(R.id.volume);
        volume.setMax(maxVolume);
        volume.setProgress(curVolume);
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flags 0 change the volume without showing the system volume panel. This also
				// fires for the setProgress in onKeyUp, which just writes back the level read
				// there.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
    }

    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent event) { 
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // Keep the seek bar in sync with hardware volume keys
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume.setProgress(curVolume);
            break; 
        default: 
        } 
        // Every key still reaches super, so the system handles volume keys as usual.
        return super.onKeyUp(keyCode, event); 
    } 
}
