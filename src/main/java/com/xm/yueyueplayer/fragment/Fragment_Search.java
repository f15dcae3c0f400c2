/*
 * Shows a search page in which a three-column grid offers nine singer categories, a search button
 * and a return icon. Each category pairs a name with a drawable that shares its array index.
 * Tapping a category opens SearchSigerActivity with that category's name, but only when a network
 * is available. The button opens SearchSongActivity. Views are looked up only after
 * onActivityCreated, so the hosting activity's layout and this fragment's view already exist.
 */
package com.xm.yueyueplayer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.SearchSigerActivity;
import com.xm.yueyueplayer.SearchSongActivity;
import com.xm.yueyueplayer.adpater.SearchStyleAdapter;
import com.xm.yueyueplayer.util.Util;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_Search extends Fragment {

    private Activity activity;
    private View view;

    private ImageView ivReturn;
    private TextView tv_common_top_infobar_title;

    /**
     * The names and the images in style_image_array are matched by index, so both arrays must keep
     * the same order and length. An image array shorter than this one would make
     * getSimpleAapterData throw.
     */
    private String[] style_name_arrray = {"华语男歌星","华语女歌星","华语组合","欧美男歌星","欧美女歌星","欧美组合","日韩男歌星","日韩女歌星","日韩组合"};
    private int[] style_image_array = {R.drawable.newlaionlinehyman,R.drawable.newlaionliehywomen,R.drawable.newlaionlinehuayuzh,
    R.drawable.newlaionlineoumeiman,R.drawable.newlaionlineoumeiwomen,R.drawable.newlaionlineoumeizuhe,R.drawable.newlaionlinerihannangeshou,
    R.drawable.newlaionlinerizhanwomen,R.drawable.newlaionlinerizhanzh};
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This activity is kept for the later view lookups, intents and toasts in initSearchUI.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent.
        view = inflater.inflate(R.layout.level_one_search_main,null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSearchUI();
    }

    /**
     * 初始化SearchUI
     */
    private void initSearchUI() {
        // Lookups go through the activity rather than the inflated view. This works because the
        // fragment's view is already attached when onActivityCreated runs.
        ivReturn = (ImageView)activity.findViewById(R.id.iv_common_top_infobar_return);
        // The click casts the host to MainActivity, so the fragment only works inside
        // MainActivity.
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).showLeft();
            }
        });
        tv_common_top_infobar_title = (TextView)activity.findViewById(R.id.tv_common_top_infobar_title);
        tv_common_top_infobar_title.setText(R.string.mymusic_navigator_albums);
        Button searchBtn = (Button)activity.findViewById(R.id.send_message_btn);
        GridView singerGv = (GridView)activity.findViewById(R.id.gridview_singer);
        // With nine categories, three columns give exactly three rows.
        singerGv.setNumColumns(3);
        singerGv.setAdapter(new SearchStyleAdapter(activity,getSimpleAapterData(style_name_arrray,style_image_array)));
        singerGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Either check passing is enough to continue.
                if(Util.isNetAvailable(activity) || Util.isWifiAvailable(activity)){
                    Intent intent = new Intent(activity,SearchSigerActivity.class);
                    // The position indexes the same order the adapter data was built in. For
                    // example, position 3 yields the fourth name in style_name_arrray.
                    intent.putExtra("title",style_name_arrray[position]);
                    startActivity(intent);
                }else{
                    Toast.makeText(activity,activity.getResources().getString(R.string.search_checknet),Toast.LENGTH_LONG).show();
                }
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike a grid tap, song search opens without a network check.
                Intent intent = new Intent(activity,SearchSongActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 数据源
     * @param defaultName 音乐列表显示的文字名称
     * @param defaultPic 音乐列表显示的图片
     * @return 返回Map信息
     */
    private List<Map<String,Object>> getSimpleAapterData(String[] defaultName,int[] defaultPic){
        // Each map uses the keys "itemText" and "itemImage". SearchStyleAdapter receives these
        // maps, so the keys must stay as written.
        List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0;i < defaultName.length;i++){
            Map<String,Object> item = new HashMap<String, Object>();
            item.put("itemText",defaultName[i]);
            item.put("itemImage",defaultPic[i]);
            list.add(item);
        }
        return list;
    }
}
