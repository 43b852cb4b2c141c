/*
 * Lists task items, each with its topic page loaded in a WebView and radio buttons for answer,
 * explanation and video. A tap on a button shows that panel and hides the other two. The answer
 * and explanation share one WebView, and a plain-text answer uses a TextView instead. The video
 * button fills an inner ListView through PackageVideoAdapter, and tapping a video there starts
 * GuoZiJianVideoActivity. Rows are reused through a ViewHolder, and all three panels are reset to
 * hidden on every bind.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.GuoZiJian.GuoZiJianVideoActivity;
import com.my.pupil_android_phone.content.dto.Renwu_sos;

import java.util.List;

public class PackageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read by position inside the click handlers, so they use the list contents at tap time.
     */
    private List<Renwu_sos> list_sos;

    public PackageAdapter(Context context, List<Renwu_sos> list_sos) {
        this.context = context;
        this.list_sos = list_sos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list_sos.size();
    }

    @Override
    public Object getItem(int position) {
        return list_sos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final because the click listeners below capture it.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.package_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused row's answer/explanation WebView is cleared with an empty page and no
            // cache, so the previous row's page does not show through.
            holder.package_webview_jiexi.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            holder.package_webview_jiexi.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
        /**初始化视图的状态*/
        holder.package_text_answer.setVisibility(View.GONE);
        holder.package_webview_jiexi.setVisibility(View.GONE);
        holder.package_listview_video.setVisibility(View.GONE);
        // Each button is hidden only when its data is null (for the answer button: the answer
        // text, the HTML answer and the fill-in answer all null). An empty string still shows the
        // button.
        holder.package_rb_answer.setVisibility(list_sos.get(position).getAnswer() != null || list_sos.get(position).getHtml_answer() != null
                || list_sos.get(position).getAnswer_tiankong() != null ? View.VISIBLE : View.GONE);
        holder.package_rb_jiexi.setVisibility(list_sos.get(position).getHtml_jiexi() != null ? View.VISIBLE : View.GONE);
        holder.package_rb_shipin.setVisibility(list_sos.get(position).getList_video() != null ? View.VISIBLE : View.GONE);
        holder.package_item_num.setText(list_sos.get(position).getNum());
        // The topic is loaded as a URL on every bind, including for reused rows.
        holder.package_item_webview.loadUrl(list_sos.get(position).getHtml_topic());
        // The listeners are replaced on each bind and capture this call's position and holder.
        holder.package_rb_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An HTML answer of "", null or the literal "null" counts as missing. The plain
                // answer is then tested the same way, and the fill-in answer is used as a last
                // resort. Example: html_answer "null" with answer "" shows answer_tiankong.
                if ("".equals(list_sos.get(position).getHtml_answer()) || list_sos.get(position).getHtml_answer() == null || "null".equals(list_sos.get(position).getHtml_answer())) {
                    if ("".equals(list_sos.get(position).getAnswer()) || list_sos.get(position).getAnswer() == null || "null".equals(list_sos.get(position).getAnswer())) {
                        holder.package_text_answer.setText(list_sos.get(position).getAnswer_tiankong());
                    } else {
                        holder.package_text_answer.setText(list_sos.get(position).getAnswer());
                    }
                    holder.package_text_answer.setVisibility(View.VISIBLE);
                    holder.package_webview_jiexi.setVisibility(View.GONE);
                } else {
                    // A real HTML answer is loaded as a URL into the same WebView the explanation
                    // uses.
                    holder.package_webview_jiexi.loadUrl(list_sos.get(position).getHtml_answer());
                    holder.package_text_answer.setVisibility(View.GONE);
                    holder.package_webview_jiexi.setVisibility(View.VISIBLE);
                }
                // Both answer branches hide the video list.
                holder.package_listview_video.setVisibility(View.GONE);
            }

        });
        holder.package_rb_jiexi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The explanation loads into the shared WebView and replaces any answer page shown
                // there.
                holder.package_webview_jiexi.loadUrl(list_sos.get(position).getHtml_jiexi());
                holder.package_text_answer.setVisibility(View.GONE);
                holder.package_webview_jiexi.setVisibility(View.VISIBLE);
                holder.package_listview_video.setVisibility(View.GONE);
            }
        });
        holder.package_rb_shipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter is built from the item's video list on every tap.
                PackageVideoAdapter adapter = new PackageVideoAdapter(context, list_sos.get(position).getList_video());
                holder.package_listview_video.setAdapter(adapter);
                // Setting the listener again on each tap replaces the previous one.
                holder.package_listview_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        Intent intent = new Intent(context, GuoZiJianVideoActivity.class);
                        // position1 indexes the video list, and position is the outer row.
                        intent.putExtra("name",list_sos.get(position).getList_video().get(position1).getName());
                        intent.putExtra("cc_id", list_sos.get(position).getList_video().get(position1).getCc_id());
                        // Two fixed true flags passed to the video screen.
                        intent.putExtra("buttonToGone", true);
                        intent.putExtra("changeTitle",true);
                        context.startActivity(intent);
                    }
                });

                holder.package_text_answer.setVisibility(View.GONE);
                holder.package_webview_jiexi.setVisibility(View.GONE);
                holder.package_listview_video.setVisibility(View.VISIBLE);
            }
        });
        return convertView;
    }

    /**
     * Finds each view once per inflated row; the final fields keep a holder tied to that one row
     * view.
     */
    public class ViewHolder {
        public final RadioGroup package_rg;
        public final RadioButton package_rb_answer;
        public final RadioButton package_rb_jiexi;
        public final RadioButton package_rb_silu;
        public final RadioButton package_rb_shipin;
        public final TextView package_text_answer;
        public final TextView package_item_num;
        public final View root;
        public final WebView package_webview_jiexi;
        public final WebView package_item_webview;
        public final ListView package_listview_video;

        public ViewHolder(View root) {
            this.package_item_webview = (WebView) root.findViewById(R.id.package_item_webview);
            this.package_rb_answer = (RadioButton) root.findViewById(R.id.package_rb_answer);
            this.package_rb_jiexi = (RadioButton) root.findViewById(R.id.package_rb_jiexi);
            this.package_rb_silu = (RadioButton) root.findViewById(R.id.package_rb_silu);
            this.package_rb_shipin = (RadioButton) root.findViewById(R.id.package_rb_shipin);
            this.package_rg = (RadioGroup) root.findViewById(R.id.package_rg);
            this.package_text_answer = (TextView) root.findViewById(R.id.package_text_answer);
            this.package_item_num = (TextView) root.findViewById(R.id.package_item_num);
            this.package_webview_jiexi = (WebView) root.findViewById(R.id.package_webview_jiexi);
            this.package_listview_video = (ListView) root.findViewById(R.id.package_listview_video);
            this.root = root;
        }
    }
}
