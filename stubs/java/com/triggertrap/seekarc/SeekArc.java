package com.triggertrap.seekarc;
// SKELETON: to be replaced
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
public class SeekArc extends View {
	public SeekArc(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setProgress(int p) {}
	public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {}
	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);
		void onStartTrackingTouch(SeekArc seekArc);
		void onStopTrackingTouch(SeekArc seekArc);
	}
}
