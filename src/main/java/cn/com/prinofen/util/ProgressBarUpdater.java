/*
 * Keeps file-transfer progress bars in a list view in step with progress reports.
 * broadcastProgress records each value in the static progressById map, shared by all instances,
 * and updates the bar currently tagged with that id, if one is shown. updateProgress tags a bar
 * and restores the recorded value. Statuses 1, 3 and 5 hide the bar in upload mode, and 0, 2 and 3
 * reset it to 0 in download mode; both drop the recorded value.
 */
package cn.com.prinofen.util;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.filetransfer.FileUtils2;

import java.util.HashMap;
import java.util.Map;

public class ProgressBarUpdater {
	
	public static Map<String,Integer> progressById = new HashMap<String, Integer>();
	
	private ListView listView;
	private boolean uploading;
	public ProgressBarUpdater(ListView listView,boolean uploading) {
		this.listView = listView;
		this.uploading = uploading;
	}
	
	public void updateProgress(ProgressBar progressBar,String id,int max,int status,TextView currentTextView,TextView totalTextView){
		progressBar.setVisibility(View.VISIBLE);
		// The tag lets broadcastProgress find this bar; a reused bar re-tagged for another id no
		// longer receives the old id's updates.
		progressBar.setTag("displaying_id"+id);
		if(uploading){
			switch (status) {
			case 1:
			case 3:
			case 5:
				progressBar.setVisibility(View.INVISIBLE);
				if (progressById.containsKey(id)) {
					progressById.remove(id);
				}
				return;
			}	
		}else{
			switch (status) {
			case 0:
			case 2:
			case 3:
				progressBar.setProgress(0);
				if (progressById.containsKey(id)) {
					progressById.remove(id);					
				}
				return;	
			}
		}
		int currentProcesss = 0;
		if(progressById.containsKey(id)){
			currentProcesss = progressById.get(id);
			PrinofenLog.debug("file_trsf","设置进度："+id+":"+progressBar.hashCode()+":"+progressById.get(id));
		}
		// With no recorded value the bar starts at 0; the text views are filled with formatted
		// sizes only when both are given.
		progressBar.setMax(max);
		progressBar.setProgress(currentProcesss);
		if(currentTextView != null && totalTextView != null){
			currentTextView.setText(FileUtils2.formatFileSize(currentProcesss));
			totalTextView.setText(FileUtils2.formatFileSize(max));
		}
	}
	
	public void updateProgress(ProgressBar progressBar,String id,int max,int status){
		updateProgress(progressBar, id, max, status, null, null);
	}
	
	public void broadcastProgress(String id,int process,int max,TextView currentTextView,TextView totalTextView){
		ProgressBar progressBar = (ProgressBar) listView.findViewWithTag("displaying_id"+id);
		if (progressBar != null) {
			progressBar.setMax(max);
			progressBar.setProgress(process);
			if(currentTextView != null && totalTextView != null){
				currentTextView.setText(FileUtils2.formatFileSize(process));
				totalTextView.setText(FileUtils2.formatFileSize(max));
			}
			PrinofenLog.debug("file_trsf","广播更新进度条："+id);
		}
		// Recorded even when no bar is on screen, so the next updateProgress for that id picks it
		// up.
		progressById.put(id, process);
		
	}
	public void broadcastProgress(String id,int process,int max){
		broadcastProgress(id, process, max, null, null);
	}
}
