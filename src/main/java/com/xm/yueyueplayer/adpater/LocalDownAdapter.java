/*
 * Lists download tasks, showing each DownLoadInfo row as finished, running or waiting, and lets
 * the user start, pause or delete a task, add its file to the play list or open it in the player.
 * Progress arrives as broadcasts that UpdateReceiver, registered in the constructor, turns into
 * setPercents calls. The URL-to-percent map then decides each row's look when getView redraws it.
 * getView also records each row's progress bar, percent text and holder in static URL-keyed maps,
 * which the Handler reads when a message with what 0 updates a bar directly. The owner must call
 * unregisterReceiver once when the screen is torn down.
 */
package com.xm.yueyueplayer.adpater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.DownLoadInfo;
import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DownLoader;
import com.xm.yueyueplayer.svc.AppConstant;
import com.xm.yueyueplayer.svc.DownService;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyuexmplayer.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class LocalDownAdapter extends BaseAdapter {
	private List<DownLoadInfo> list = null;  
    private LayoutInflater inflater = null;  
    /**
     * Keyed by the slash-normalised URL and overwritten on every getView, so each entry holds the
     * view most recently bound to that URL; the maps are static, so all adapter instances share
     * them.
     */
    public static HashMap<String, ProgressBar> Bars = new HashMap<String, ProgressBar>();  
    public static HashMap<String, TextView> Tvs = new HashMap<String, TextView>();  
    public static HashMap<String, ViewHolder> Holders = new HashMap<String, ViewHolder>();  
    /**
     * A message with what 0 carries the URL in obj and the percent in arg1; both static maps must
     * already hold that URL from a getView call, since get returns null for an unknown key and the
     * update would then throw.
     */
    Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {  
            case 0:  
                String url = (String) msg.obj;  
                int completeSize = msg.arg1;  
                Bars.get(url).setProgress(completeSize);  
                Tvs.get(url).setText(completeSize + "%");  
                break;  
            }  
        }  
          
    };  
    /**
     * Created and registered in the constructor, released by unregisterReceiver.
     */
    UpdateReceiver receiver = null;
    /**
     * URL to percent complete. The constructor replaces this empty map with the caller's map, so
     * entries written here are visible to the caller too. A URL with no entry draws as waiting,
     * and 100 draws as finished.
     */
    private HashMap<String,Integer> percents = new HashMap<String, Integer>();
    private Context context;
      
    public LocalDownAdapter(Context context, List<DownLoadInfo> list,HashMap<String,Integer> percents) {  
        inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        this.list = list;  
        this.context =context;
        this.percents = percents;
        receiver = new UpdateReceiver();
        // Registered with the context passed in, so progress broadcasts reach this adapter from
        // construction until unregisterReceiver is called.
        receiver.registerAction(AppConstant.LocalActivityConstant.update_action);
    }  

    /** 界面销毁时注销进度广播 */
    public void unregisterReceiver() {
        // Pairs with the registration in the constructor; Android throws IllegalArgumentException
        // for a receiver that is not registered, so a second call fails.
        context.unregisterReceiver(receiver);
    }
    
	/**
	 * Called from UpdateReceiver on each progress broadcast; the redraw lets getView move a row
	 * from waiting to running, and to the finished layout once the value reaches 100.
	 */
	public void setPercents(String urlS,int percent){
    	percents.put(urlS, percent);
    	this.notifyDataSetChanged();
	}
  
    @Override  
    public int getCount() {  
        // A null list shows as empty rather than failing.
        return list != null ? list.size() : 0;  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return list.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
    
  
    @Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        final ViewHolder Holder;  
        // Rows are recycled: a view is inflated and its holder filled only once, and later calls
        // reuse the holder stored in the view tag.
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.common_down_layout_item, null);  
            Holder = new ViewHolder();  
            Holder.musicname = (TextView) convertView.findViewById(R.id.local_musicname);  
            Holder.progressBar = (ProgressBar) convertView.findViewById(R.id.down_progressBar);  
            Holder.percent = (TextView) convertView.findViewById(R.id.percent_text);  
            Holder.delete = (ImageView) convertView.findViewById(R.id.local_delete);  
            Holder.startBtn = (ImageButton) convertView.findViewById(R.id.down_img);  
            Holder.pauseBtn = (ImageButton) convertView.findViewById(R.id.down_img_stop);  
            Holder.addBtn  = (ImageButton) convertView.findViewById(R.id.down_img_add);
            Holder.waitFor = (TextView)convertView.findViewById(R.id.local_wait);
            convertView.setTag(Holder);  
        } else {  
            Holder = (ViewHolder) convertView.getTag();  
        }  
        // The listeners below close over this holder, the row position and the URL, and are set
        // again on every bind, so a recycled view acts for the row it now shows.
        final ViewHolder holder1 = Holder;
        final DownLoadInfo info = list.get(position); 
        // Backslashes become forward slashes, so a URL such as a\b\c.mp3 keys every map as
        // a/b/c.mp3, and its last segment, c.mp3, becomes the file name.
        final String urlStr = info.getUrl().replaceAll("\\\\", "/");
        final String songName = info.getSongName();
          
        Bars.put(urlStr, Holder.progressBar);  
        Tvs.put(urlStr, Holder.percent);  
        Holders.put(urlStr, Holder);
        
        final String singerName = info.getSingerName();
        // 下载器把文件存在保存目录下，以地址最后一段为文件名
        final String songFile = new File(info.getSavePath(), urlStr.substring(urlStr.lastIndexOf('/') + 1)).getAbsolutePath();
        
        DownLoadInfo downLoadInfo = list.get(position);  
        // A download flag of "2" means finished whatever the percent map says: the row shows its
        // 1-based number (position 4 shows 5) and the add button in place of start and pause.
        if(downLoadInfo.getDownFlag().equals("2")){
            Holder.progressBar.setVisibility(View.GONE);
            Holder.waitFor.setVisibility(View.GONE);
            Holder.percent.setText(position+1+""); 
            Holder.addBtn.setVisibility(View.VISIBLE);
            Holder.startBtn.setVisibility(View.GONE);
            Holder.pauseBtn.setVisibility(View.GONE);
        }
        else if(percents.containsKey(urlStr)){
            Holder.progressBar.setVisibility(View.VISIBLE);
            Holder.waitFor.setVisibility(View.GONE);
            // A percent of 100 gives the same finished layout and records the URL in
            // AppManager.Overs; delete removes it from there again.
            if(percents.get(urlStr) == 100){
                Holder.progressBar.setVisibility(View.GONE);
                Holder.percent.setText(position+1+""); 
                Holder.addBtn.setVisibility(View.VISIBLE);
                Holder.startBtn.setVisibility(View.GONE);
                Holder.pauseBtn.setVisibility(View.GONE);
                AppManager.Overs.add(urlStr);
            }else if(percents.containsKey(urlStr)){
                Holder.progressBar.setProgress(percents.get(urlStr));  
                Holder.percent.setText(percents.get(urlStr) + "%");  
                Holder.pauseBtn.setVisibility(View.VISIBLE);
                Holder.startBtn.setVisibility(View.GONE);
            }
        }else {
            // No percent entry means the task is not running: the row shows the waiting text, its
            // 1-based number and the start button.
            Holder.progressBar.setVisibility(View.GONE);
            Holder.waitFor.setVisibility(View.VISIBLE);
            Holder.percent.setText(position+1+""); 
            Holder.pauseBtn.setVisibility(View.GONE);
            Holder.startBtn.setVisibility(View.VISIBLE);
            System.out.println("Adapter: URL="+urlStr);
        }
        Holder.musicname.setText(info.getSongName());  
        
        Holder.startBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	DownLoader downLoader;
            	// The service's shared downloader is used when present, so the task is started on
            	// the same downloader the service holds; otherwise a new DownLoader is built for
            	// this click.
            	if(DownService.downLoader != null)
            		downLoader = DownService.downLoader;
            	else 
            		downLoader = new DownLoader(context);
                downLoader.startThread(urlStr);
            	// After startThread, a download list of exactly 3 entries counts as the limit
            	// being reached: the row stays waiting and a toast asks the user to try later. Any
            	// other size shows the row as running.
            	if(downLoader.getDownloadList().size() == 3){
                    holder1.startBtn.setVisibility(View.VISIBLE);
                    holder1.pauseBtn.setVisibility(View.GONE);
                    holder1.progressBar.setVisibility(View.GONE);
                    holder1.waitFor.setVisibility(View.VISIBLE);
                    // Both branches show the 1-based row number, e.g. position 2 shows 3.
                    if(position<9)
                    	holder1.percent.setText(position+1+""); 
                    else
                    	holder1.percent.setText((position+1)+"");
                    Toast.makeText(context, "同时只能有3个下载任务，请稍后", Toast.LENGTH_SHORT).show();
            	}else{
                holder1.startBtn.setVisibility(View.GONE);  
                holder1.pauseBtn.setVisibility(View.VISIBLE);  
                holder1.progressBar.setVisibility(View.VISIBLE);  
                holder1.waitFor.setVisibility(View.GONE); 
            	}
            }  
        });  
  
        Holder.pauseBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	DownLoader downLoader;
            	if(DownService.downLoader != null)
            		downLoader = DownService.downLoader;
            	else 
            		downLoader = new DownLoader(context);
                downLoader.stopThread(urlStr);
                // Dropping the percent entry makes the next redraw of this row fall into the
                // waiting branch of getView until a new broadcast arrives.
                percents.remove(urlStr);
                holder1.startBtn.setVisibility(View.VISIBLE);  
                holder1.pauseBtn.setVisibility(View.GONE);  
                holder1.progressBar.setVisibility(View.GONE);  
                holder1.waitFor.setVisibility(View.VISIBLE); 
                // Here the text is the 0-based position, padded to two digits below 9: position 3
                // shows 03, and position 12 shows 12.
                if(position<9)
                	holder1.percent.setText("0"+position+""); 
                else
                	holder1.percent.setText(position+"");
            }  
        });  
        Holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("-----Delete Music"+urlStr+"--------");
	    		File file = new File(songFile);
	        	// A running task is stopped first; then the file, the records and the row go.
	        	DownLoader downloader = DownService.downLoader != null ? DownService.downLoader : new DownLoader(context);
	        	downloader.stopThread(urlStr);
	        	if(file.exists()){
	        		file.delete();
	        	}
	        		if(AppManager.Overs.contains(urlStr))
	        			AppManager.Overs.remove(urlStr);
	        		if(DownService.SingerNames.containsKey(urlStr))
	        			DownService.SingerNames.remove(urlStr);
	                // deleteMusic runs only when isExist reports the URL, while deleteFile runs in
	                // every case.
	                if(downloader.isExist(urlStr))
	                	downloader.deleteMusic(urlStr);
	                downloader.deleteFile(urlStr);
	        	// The row is removed by its DownLoadInfo object rather than by position, so the
	        	// entry captured at bind time is the one that goes.
	        	list.remove(info);
	        	percents.remove(urlStr);
	        	LocalDownAdapter.this.notifyDataSetChanged();
			}
		});
        Holder.addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Singer singer = new Singer();
				singer.setSingerName(singerName);
				Song s = new Song();
				// The playlist entry points at the downloaded file, the same one delete removes.
				s.setSongPath(songFile);
				// The name is read through the position captured at bind time, while the singer
				// comes from the bound DownLoadInfo.
				s.setSongName(list.get(position).getSongName());
				s.setSinger(singer);
				PlayerService.addSong(s);
				Toast.makeText(context, "成功加入播放列表", Toast.LENGTH_LONG).show();
			}
		});
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	                // Tapping a row only reacts once it is finished.
	                if("2".equals(info.getDownFlag()) || (percents.containsKey(urlStr) && percents.get(urlStr)==100)){
	                  Song s = new Song();  
	              	s.setSongPath(songFile);
	              	s.setSongName(list.get(position).getSongName());  
	              	Singer singer = new Singer();
	              	singer.setSingerName(singerName);
	              	s.setSinger(singer);
	              	Intent intent = new Intent(context, PlayMainActivity.class);
	              	// The song reaches PlayMainActivity as the "Song" extra.
	              	intent.putExtra("Song", s);
	              	context.startActivity(intent);
	               }
			}
		});
        
        return convertView;  
    }  
    
    public List<DownLoadInfo> getList() {  
        return list;  
    }  
  
    public void setList(List<DownLoadInfo> list) {  
        this.list = list;  
        this.notifyDataSetChanged();  
    }  
  
    /** 
     * 广播接受者 
     */  
    class UpdateReceiver extends BroadcastReceiver {  
  
        /**
         * Registers against the adapter's context, not the one later passed to onReceive.
         */
        public void registerAction(String action) {  
            IntentFilter intentFilter = new IntentFilter();  
            intentFilter.addAction(action);  
            context.registerReceiver(this, intentFilter);  
        }  
  
        @Override
        public void onReceive(Context context, Intent intent) {  
        	System.out.println("localapt copy");
            // The updateUI intent carries the URL and completeSize; the percent redraws the rows,
            // and 100 moves the row into the finished layout.
            if (intent.getAction().equals("updateUI")) {
            	System.out.println("localapt copy2");
                // A missing completeSize extra counts as 0, which setPercents stores, so the row
                // shows as running at 0%.
                String url = intent.getStringExtra("url"); 
                int completeSize = intent.getIntExtra("completeSize", 0); 
                setPercents(url, completeSize);
            }  
        }  
    }  
  
    /**
     * Holds one row's views so that getView looks them up only once per inflated view.
     */
    class ViewHolder {  
        public TextView musicname;  
        public ProgressBar progressBar;  
        public TextView percent;  
        public ImageButton startBtn;  
        public ImageButton pauseBtn;  
        public ImageButton addBtn ;
        public ImageView delete;
        public TextView waitFor;
    }  
}
