/*
 * Displays a group chat: it loads the message list from a server, refreshes it every second and
 * sends the user's own messages. onCreate starts an asynchronous xUtils request whose callback
 * fills beans. onActivityCreated starts a Timer whose task runs a blocking GET, parses the JSON
 * into ChatBean objects and posts to handler, which clears and refills chatList on the main thread
 * and then refreshes the list. The send button posts the typed text and, when the server answers
 * code "1", appends it as an own row. chatList is shared by reference with MyChatAdapter, and
 * onDestroy stops the polling.
 */
package com.example.appv03;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.appv03.bean.ChatBean;
import com.example.appv03.constant.Constant;
import com.example.appv03.customview.ContainsEmojiEditText;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatWithTeam extends Fragment {
    private Activity context = getActivity();
    /**
     * ME and OTHER are the sender codes carried in each message's "type" field and stored under
     * "person"; they also index layout (0 other, 1 me) and select the pair of view ids in to.
     */
    public static final int ME = 1;
    public static final int OTHER = 0;

    /**
     * Filled only by the asynchronous callback in chatWithTeamNet; it stays null until a response
     * with code "1" arrives.
     */
    ArrayList<ChatBean> beans;

    /**
     * Row data shared with MyChatAdapter by reference: each map holds "person" (ME or OTHER),
     * "image" (a Bitmap) and "text". The poll clears and refills this same list instead of
     * replacing it, so the adapter keeps reading it.
     */
    ArrayList<HashMap<String, Object>> chatList = null;
    private Bitmap mybm;
    private Bitmap otherbm;
    /**
     * Keys read by getView: from[0] for the avatar bitmap, from[1] for the message text.
     */
    String[] from = {"image", "text"};
    /**
     * Two pairs of ids, each an image then a text: indices 0–1 belong to the other-side layout and
     * 2–3 to the own-side layout, picked in getView as who*2 and who*2+1.
     */
    int[] to = {R.id.chatlist_image_other, R.id.chatlist_text_other,
            R.id.chatlist_image_me, R.id.chatlist_text_me};

    int[] layout = {R.layout.otherchat, R.layout.mychar};
    String userQQ = null;

    protected ListView chatListView = null;// 展示所有聊天内容的ListView
    protected Button chatSendButton = null;// 发送消息的按钮
    protected ContainsEmojiEditText editText = null;// 消息编辑框
    protected MyChatAdapter adapter = null;

    String userId = SPUtil.getInstance(context).read("USERID", "000000");

    /**
     * Last text taken from the edit box; the send callback reads this field when the server
     * answers, not a copy made at click time.
     */
    private String myWord = null;

    /**
     * Checked by each timer tick before polling; onDestroy sets it false so that a tick which
     * still fires starts no request.
     */
    private boolean controlTimer=true;
    /** The poll's timer, cancelled with its thread in onDestroy. */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        String url = PropUtil.getProperty("getExchangeToGroup")
                + "?method=getExchangeToGroup&userId=" + userId;

        // Asynchronous: this returns at once, and the result lands in beans later, from the xUtils
        // callback.
        chatWithTeamNet(url);// 获取初始数据

        chatList = new ArrayList<HashMap<String, Object>>();
        /*
         * add data to chatList
         */
        if (beans != null && beans.size() > 0) {
            for (ChatBean bean : beans)
                addTextToList(bean.getContent(), bean.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_chat, null);

        // The own avatar comes from the file at Constant.headPath and everyone else's from a
        // bundled drawable; addTextToList stores whichever bitmap these fields hold when it runs.
        mybm = BitmapFactory.decodeFile(Constant.headPath);
        otherbm = BitmapFactory.decodeResource(this.getResources(), R.drawable.product);

        chatSendButton = (Button) view.findViewById(R.id.chat_bottom_sendbutton);
        editText = (ContainsEmojiEditText) view.findViewById(R.id.chat_bottom_edittext);
        editText.requestFocus();
        chatListView = (ListView) view.findViewById(R.id.chat_list);// 获取通过xml定义好的listView

        // The adapter receives the same chatList instance, so later changes to the list appear
        // after notifyDataSetChanged.
        adapter = new MyChatAdapter(context, chatList, layout, from, to);
        chatSendButton.setOnClickListener(new View.OnClickListener() {// 设置按钮监听事件
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the Editable into a String.
                myWord = "" + editText.getText();// 获取编辑栏的文字

                // Empty input sends nothing; whitespace-only text is still sent.
                if (myWord.length() != 0) {
                    String url = PropUtil.getProperty("putExchangeToGroup");
                    Log.e("TAG", url);

                    // Method, user id and text travel as query-string parameters on a POST; the
                    // server's reply decides whether the text is shown locally.
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("method", "putExchangeToGroup");
                    params.addQueryStringParameter("userId", userId);
                    params.addQueryStringParameter("content", myWord);
                    getDataFromNet(url, params);
                }
            }
        });

        chatListView.setAdapter(adapter);// 将适配器设置给listView

        chatListView.setSelection(chatList.size() - 1);// 将listView的选中定位到最后一条记录上




        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 每秒刷新一次聊天内容
        timer = new Timer();
        // Runs on the Timer's own background thread, which is why the blocking
        // getDataFromNet(String) can be called here and why its results reach the main thread
        // through handler.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (controlTimer) {
                    String url = PropUtil.getProperty("getExchangeToGroup")
                            + "?method=getExchangeToGroup&userId=" + userId;
                    getDataFromNet(url);
                }
            }

        };
        // First run at once, then every 1000 ms; a Timer runs its tasks one at a time on a single
        // thread, so a slow poll delays the next tick.
        timer.schedule(task, 0, 1000);
    }

    /**
     * 展示所有人的聊天内容，初始化时的内容
     *
     * @param url
     */
    public void chatWithTeamNet(String url) {
        // The constructor argument is the request timeout in milliseconds.
        HttpUtils httpUtils = new HttpUtils(3000);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    String code = jsonObj.getString("code");

                    // Only code "1" replaces beans; any other code leaves the earlier list in
                    // place.
                    if (code.equals("1")) {
                        beans = new ArrayList<ChatBean>();
                        JSONArray dataObject = jsonObj.getJSONArray("data");

                        for (int i = 0; i < dataObject.length(); i++) {
                            ChatBean bean = new ChatBean();
                            JSONObject temp = (JSONObject) dataObject.get(i);
                            String content = temp.getString("content");
                            // type arrives as a string and is parsed into the ME/OTHER int that
                            // later chooses the row layout.
                            int type = Integer.parseInt(temp.getString("type"));

                            bean.setContent(content);
                            bean.setType(type);

                            beans.add(bean);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The library's failure message is appended to the toast text.
                Toast.makeText(context, "请登录" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 给ChatList上加真值
     *
     * @param text
     * @param who
     */
    protected void addTextToList(String text, int who) {
        // The image is picked by sender: ME gets mybm, and any other value gets otherbm.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("person", who);
        if (who == ME) {
            map.put("image", mybm);
        } else {
            map.put("image", otherbm);
        }
        map.put("text", text);
        chatList.add(map);
    }

    /**
     * 发送消息使用的联网请求
     *
     * @param url
     * @param params
     */
    private void getDataFromNet(String url, RequestParams params) {
        HttpUtils httpUtils = new HttpUtils(3000);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Log.e("result", responseInfo.result);
                    System.out.println(responseInfo.result);
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    String code = jsonObj.getString("code");

                    System.out.println(code);

                    // On code "1" the edit box is cleared, the sent text is appended as an own row
                    // and the list scrolls to the new last row; any other code only shows a toast.
                    if (code.equals("1")) {
                        editText.setText("");
                        addTextToList(myWord, ME);// 将自己说的话加到聊天列表中
                        adapter.notifyDataSetChanged();
                        chatListView.setSelection(chatList.size() - 1);

                    } else {
                        Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("shibai");
                Toast.makeText(context, "发送失败" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Blocking GET used by the timer poll, so it must not run on the main thread. A non-200
     * response or any exception, including malformed JSON, leaves chatList untouched.
     */
    private void getDataFromNet(String path) {
        try {
            // 创建URL
            URL url = new URL(path);
            // 创建HttpURLConnection
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 设置请求类型
            conn.setRequestMethod("GET");

            // Limits each read to 3000 ms.
            conn.setReadTimeout(3000);
            // 获取响应码
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                InputStream is = conn.getInputStream();

                // The body is gathered in 10 KB chunks and decoded only when complete, so a
                // multi-byte UTF-8 character split across two chunks still decodes correctly.
                byte[] bytes = new byte[1024 * 10];

                int len = -1;
                while ((len = is.read(bytes)) > 0) {
                    bos.write(bytes, 0, len);
                }
                String result = new String(bos.toByteArray(), "UTF-8");
                is.close();
                bos.close();
                conn.disconnect();

                JSONObject jsonObj = new JSONObject(result);
                String code = jsonObj.getString("code");

                if (code.equals("1")) {
                    // A new local final list, separate from the beans field, so that the Runnable
                    // can capture it.
                    final List<ChatBean> beans = new ArrayList<ChatBean>();
                    JSONArray dataObject = jsonObj.getJSONArray("data");

                    for (int i = 0; i < dataObject.length(); i++) {
                        ChatBean bean = new ChatBean();
                        JSONObject temp = (JSONObject) dataObject.get(i);
                        String content = temp.getString("content");
                        int type = Integer.parseInt(temp.getString("type"));

                        System.out.println(content + "    " + type);

                        bean.setContent(content);
                        bean.setType(type);

                        beans.add(bean);
                    }

                    // The list is cleared, then rebuilt. After a successful poll it matches the
                    // server's response exactly, including any message added locally by the send
                    // callback. The list, the adapter and the ListView may only be touched on the
                    // main thread, so the handler does all three there.
                    handler.post(new Runnable() {
                        public void run() {
                            chatList.clear();
                            if (beans != null && beans.size() > 0) {
                                for (ChatBean bean : beans)
                                    addTextToList(bean.getContent(), bean.getType());
                            }
                            // Any message reaching handler refreshes the adapter and scrolls to
                            // the last row; the what value 1 is not examined.
                            handler.sendEmptyMessage(1);
                        }
                    });

                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created along with the fragment, so it is bound to the Looper of the constructing thread,
     * which is the main thread when the UI builds the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
            chatListView.setSelection(chatList.size() - 1);
        }

    };

    @Override
    public void onDestroy() {
        // cancel stops further runs, but a run already past its controlTimer check still finishes
        // and may post to handler.
        controlTimer = false;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();


    }


    /**
     * Serves rows from the shared chatList, choosing one of two row layouts per message by its
     * "person" value.
     */
    private class MyChatAdapter extends BaseAdapter {
        Context context = null;
        ArrayList<HashMap<String, Object>> chatList = null;
        int[] layout;
        String[] from;
        int[] to;

        public MyChatAdapter(Context context,
                             ArrayList<HashMap<String, Object>> chatList, int[] layout,
                             String[] from, int[] to) {
            this.context = context;
            this.chatList = chatList;
            this.layout = layout;
            this.from = from;
            this.to = to;
        }

        @Override
        public int getCount() {
            return chatList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows straight from chatList, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 取得发送者
            int who = (Integer) (chatList.get(position).get("person"));

            // 自己的消息使用右侧的布局
            // 1 - ME, 0 - other
            int id = layout[who == ME ? 1 : 0];

            // A fresh row is inflated on each call; the convertView handed in by the ListView is
            // not reused.
            convertView = getActivity().getLayoutInflater().inflate(id, null);

            ViewHolder holder = new ViewHolder();

            // Example: who = 1 (ME) reads to[2] and to[3], the ids in the own-side layout, and who
            // = 0 reads to[0] and to[1]; who must be 0 or 1 for these indices.
            holder.imageView = (ImageView) convertView.findViewById(to[who * 2
                    + 0]);

            holder.textView = (TextView) convertView.findViewById(to[who * 2
                    + 1]);
            holder.imageView.setImageBitmap((Bitmap) chatList.get(position).get(
                    from[0]));
            /*
             * 去掉<p>段落标签
             */
            String myReplace = chatList.get(position).get(from[1]).toString()
                    .replace("<p>", "");
            // Example: "<p>hi</p>" is shown as "hi"; every occurrence of both tags is removed.
            holder.textView
                    .setText(myReplace.replace("</p>", ""));

            return convertView;
        }

        class ViewHolder {
            public ImageView imageView = null;
            // imageView 图像 ；textView 文本视图
            public TextView textView = null;
        }

    }
}
