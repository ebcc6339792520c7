/*
 * Runs an IM connection as a started foreground service. Other code sends it commands through
 * startService intents that carry an int "operation" extra and an optional "msg" Bundle.
 * onStartCommand refreshes the status-bar notification and passes the intent to checkLink.
 * checkLink arms a per-key timeout through addTask, then either dispatches to AllOperations at
 * once or logs in first and dispatches 1.5 s later. Each send method builds a JSONObject with an
 * "f" code and writes it as a TextWebSocketFrame on an AsyncTask. ImLinkTimeCount fires 10 s after
 * creation and then every 2 minutes, sending the service a 666 probe and redrawing the
 * notification; createObject uses the times field to drop logins that come less than 8 s apart.
 */
package com.vellebex.fragment.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.vellebex.BaseApplication;
import com.vellebex.MainPageActvitiy;
import com.vellebex.R;
import com.vellebex.activity.LoginActivity;
import com.vellebex.chat.ActivityMyMessages;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.util.Base64;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.TaskTime;
import com.vellebex.util.Utils;
import com.vellebex.xm.WebSocketClient;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM通道服务
 *
 */
@SuppressLint("NewApi")
public class MsgReceiverService extends Service {
    /**
     * Shared state this service reads and writes: user, networkCheck, canShowNotification,
     * messageSize and taskTimeMap.
     */
    private BaseApplication application;
    // IM通道客户端
    private WebSocketClient client;
    public int checkIMLinkTime = 0;

    /**
     * Each timer's onFinish replaces this with a fresh 2-minute timer, so the field always holds
     * the timer that is currently running.
     */
    private ImLinkTimeCount linkTime;
    // 防止重复登录
    private long times = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is never bound; callers reach it only through startService intents that are
        // handled in onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = (BaseApplication) this.getApplication();

        // The total time and the interval are both 10 s and onTick is empty, so the only effect is
        // one onFinish 10 s after creation.
        linkTime = new ImLinkTimeCount(10 * 1000, 10 * 1000);
        linkTime.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is named by its action string, so setPackage is needed to keep resolution
        // inside this app; Android 5.0 and later reject implicit service intents.
        Intent intent = new Intent(
                "com.vellebex.fragment.service.ListenNetStateService");
        intent.setPackage(getPackageName());
        startService(intent);
        System.out.println("---------服务停掉了----------");
    }

    /**
     * The close button's broadcast intent and the receiver's filter must both use this action, or
     * the close click reaches nothing.
     */
    String STATUS_BAR_COVER_CLICK_ACTION = "NofiticationButtonClickListener";

    // 点击系统菜单栏按钮执行动作
    BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes the foreground notification and clears canShowNotification, so later
            // sendNotification calls return early until something sets the flag true again.
            stopForeground(true);
            application.canShowNotification = false;
        }
    };

    /**
     * 显示通知图标
     */
    public void sendNotification() {
        if (application.canShowNotification == false) {
            return;
        }
        // Tapping the notification body opens MainPageActvitiy, using request code 0 and no flags.
        Intent i = new Intent(this, MainPageActvitiy.class);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);
        RemoteViews rv = new RemoteViews(getPackageName(),
                R.layout.notification_view);
        Notification notification = new NotificationCompat.Builder(this)
                .setContent(rv).build();
        notification.icon = R.drawable.ic_launcher;

        // Plain assignment, so FLAG_AUTO_CANCEL is the only flag set on this notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.contentIntent = contentIntent;
        notification.when = System.currentTimeMillis();
        notification.contentView = rv;

        // The unread count shows only when it is positive: a messageSize of 3 shows "3", while 0
        // or a negative value clears the text.
        if (application.messageSize > 0) {
            rv.setTextViewText(R.id.messageSize, "" + application.messageSize);
        } else {
            rv.setTextViewText(R.id.messageSize, "");
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(STATUS_BAR_COVER_CLICK_ACTION);
        // Registers onClickReceiver for the close action so the notificationClose broadcast
        // reaches it.
        registerReceiver(onClickReceiver, filter);
        Intent button1Intent = new Intent(this, MainPageActvitiy.class);
        Intent button2Intent = new Intent(this, MainPageActvitiy.class);
        Intent button3Intent = new Intent(this, MainPageActvitiy.class);
        Intent button4Intent = new Intent(this, ActivityMyMessages.class);
        Intent closeButtonIntent = new Intent(STATUS_BAR_COVER_CLICK_ACTION);

        // The "id" extras 1 to 3 tell apart three intents that all target MainPageActvitiy.
        button1Intent.putExtra("id", 1);
        button2Intent.putExtra("id", 2);
        button3Intent.putExtra("id", 3);

        // Each PendingIntent gets its own request code (1 to 5). Extras are ignored when
        // PendingIntents are compared, so equal intents with one shared code would collapse into
        // one, and FLAG_UPDATE_CURRENT would overwrite their "id" extras.
        PendingIntent pendButtonIntent1 = PendingIntent.getActivity(this, 1,
                button1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendButtonIntent2 = PendingIntent.getActivity(this, 2,
                button2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendButtonIntent3 = PendingIntent.getActivity(this, 3,
                button3Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendButtonIntent4 = PendingIntent.getActivity(this, 4,
                button4Intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 绑定系统关闭按钮事件
        PendingIntent pendCloseButtonIntent = PendingIntent.getBroadcast(this,
                5, closeButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 控件绑定事件
        rv.setOnClickPendingIntent(R.id.notificationButton1, pendButtonIntent1);
        rv.setOnClickPendingIntent(R.id.notificationButton2, pendButtonIntent2);
        rv.setOnClickPendingIntent(R.id.notificationButton3, pendButtonIntent3);
        rv.setOnClickPendingIntent(R.id.notificationButton4, pendButtonIntent4);

        rv.setOnClickPendingIntent(R.id.notificationClose,
                pendCloseButtonIntent);
        // Notification id 1 is reused on every call, so repeated calls replace the same foreground
        // notification.
        startForeground(1, notification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every command, so the notification and its count are redrawn each time the
        // service gets an intent.
        sendNotification();
        // 如果执行登录操作的时候
        if (intent != null) {
            // With no client yet, a login request (7) only starts the IM login. Any other
            // operation goes through checkLink, which starts the login, runs the operation after
            // the delay and arms its timeout timer.
            if (client == null && application.user != null
                    && intent.getIntExtra("operation", -1) == 7) {
                checkIsLoading();
            } else {
                checkLink(intent);
            }
        }
        // START_STICKY makes the system recreate the service after it is killed and call this
        // method with a null intent; the null check above skips that case.
        return START_STICKY;
    }

    /**
     * 检查链接
     *
     * @param intent
     */
    public void checkLink(final Intent intent) {
        try {
            // The timeout is armed before any send, so a message already has a pending replay even
            // when it goes out at once.
            addTask(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果IM已经登录，进行操作信息
        if (client != null && client.f != null && client.isAlive()) {
            // The connection counts as live only when client, client.f and isAlive() all hold;
            // otherwise nothing runs unless a user is logged in.
            AllOperations(intent);
        } else {
            // 说明没有登录，重新链接服务器
            if (application.user != null) {
                checkIsLoading();
                // A Handler made with no Looper argument uses the calling thread's looper. The
                // 1500 ms wait gives the new login time, but nothing checks that it worked; each
                // send method only checks client and client.f.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AllOperations(intent);
                    }
                }, 1500);
            }
        }
    }

    /**
     * 登录IM通道
     */
    public void checkIsLoading() {
        // IM login needs both a logged-in app user and network; without either this method does
        // nothing.
        Boolean netState2 = application.networkCheck.getNetworkState();
        // 如果用户已经登录APP，并且有网络，则进行IM通道登录
        if (application.user != null && netState2 == true) {
            // With no client or no client.f it logs in directly. Otherwise exitUser(true) sends
            // the logout frame, waits for the close and then calls createObject from
            // onPostExecute.
            if (client == null || client.f == null) {
                createObject();
            } else {
                exitUser(true);
            }
        }
    }

    /**
     * 创建对象
     */
    public synchronized void createObject() {
        // Logins within 8 s of the last call are dropped. With times = 1000, a call at 6000 is
        // dropped (gap 5000), and a call at 9500 after that is also dropped because times was
        // reset to 6000. The object is synchronized so the check and the update happen together.
        if ((System.currentTimeMillis() - times) > (8 * 1000)) {
            // Replaces any previous client reference with a new client for the user's phone.
            client = new WebSocketClient(application, getBaseContext(),
                    application.user.getPhone());
            // 开启链接
            client.start();
            System.out.println("创建通道，登录。");
        } else {
            System.out.println("过滤掉一个登录");
        }
        times = System.currentTimeMillis();
    }

    /**
     * 所有的操作
     *
     * @param intent
     */
    public void AllOperations(final Intent intent) {
        // With no extra the default is -1, which matches no branch, so the intent is ignored.
        int operation = intent.getIntExtra("operation", -1);
        System.out.println("操作" + operation);
        // 普通的发送消息的
        if (operation == 0) {
            try {
                sendMessage(intent.getBundleExtra("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 添加好友的
        } else if (operation == 1) {
            try {
                addFrieds(intent.getBundleExtra("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 表示退出
        } else if (operation == 2) {
            // 2 maps to exit(1), which also clears saved credentials; 5 maps to exit(3). Both send
            // the user to the login screen.
            exit(1);
            // 被退出
        } else if (operation == 5) {
            exit(3);
            // 发送群聊消息
        } else if (operation == 6) {
            try {
                sendGroupMessage(intent.getBundleExtra("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 表示重新登录
        } else if (operation == 3) {
            // Operation 3 is a re-login: exit(2) reconnects only when Utils.checkIsLoading allows
            // it, and againSend retries the private message 1.5 s later.
            exit(2);
            againSend(intent);
            // 表示重新登录, 重新发送群消息
        } else if (operation == 33) {
            exit(2);
            againSend2(intent);
            // The loading dialog is dismissed as soon as the retry is scheduled, before the
            // delayed group send runs.
            Utils.dismissLoadingDialog();
            // 关闭链接
        } else if (operation == 4) {
            closeFuture();
        } else if (operation == 9) {
            // 由于网络畅通，重连一次。
            if (client != null && client.handler != null
                    && client.handler.flag1 == false) {
                checkIsLoading();
            }
        } else if (operation == 7) {
            checkIsLoading();
        } else if (operation == 8) {
            // Operation 8 stops both services and ends the process.
            exit(0);
            // 发送加入群聊
        } else if (operation == 10) {
            try {
                sendJoinGroupMessage(intent.getBundleExtra("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (operation == 11) {
            try {
                // Operations 11 and 14 share one sender and differ only in the "f" value: "11" or
                // "10".
                sendLeaveGroupAgreeMessage(intent.getBundleExtra("msg"), "11");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 同意入群
        else if (operation == 13) {
            try {
                sendJoinGroupAgreeMessage(intent.getBundleExtra("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 拒绝入群
        else if (operation == 14) {
            try {
                sendLeaveGroupAgreeMessage(intent.getBundleExtra("msg"), "10");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if (operation == 15) {
            exitUser(false);

        } else if (operation == 666) {
            try {
                sendCheckLinkStateMessage(intent.getBundleExtra("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (operation == 999) {
            try {
                sendOverMessage(intent.getBundleExtra("msg"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (operation == 123) {
            // Operation 123 shows a "测试" dialog whose buttons only dismiss it.
            final ChooseDialog dialog = new ChooseDialog(this, "测试", "测试");
            dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {

                @Override
                public void OnOkClick(String st) {
                    dialog.dismiss();

                }

                @Override
                public void OnCancelClick() {
                    dialog.dismiss();

                }
            });
            dialog.getWindow().setType(2008);
            // Only the last setType call takes effect, so the window ends up with type 2003.
            dialog.getWindow().setType(2003);
            dialog.show();
        }
    }

    /**
     * 添加带发送的消息
     *
     * @param intent
     * @throws Exception
     */
    public void addTask(Intent intent) throws Exception {

        final Bundle bundle = intent.getBundleExtra("msg");

        // Read here, separately from AllOperations, to decide whether this intent needs a timeout.
        int operation = intent.getIntExtra("operation", -1);

        //表示不需要添加任务的直接返回
        if (operation == 999 || operation == 3 || operation == 33) {
            return;
        }

        //如果消息没有key也直接返回
        if (bundle == null || !bundle.containsKey("key")) {
            // Without a "key" there is nothing to index the timer by in taskTimeMap, so no timeout
            // is armed.
            return;
        }

        final String key = bundle.getString("key");

        TaskTime time = new TaskTime(8 * 1000, 1 * 1000);
        // On timeout the key's entry is dropped and a login attempted. The original intent is
        // replayed through AllOperations 2 s later if there is network, so the replay does not arm
        // another timer. A msg.update.receiver broadcast goes out 10 s later.
        time.setOnTimeOverListener(new TaskTime.onTimeOverListener() {

            @Override
            public void timeOver() {
                // 超时后移除时间
                if (application.taskTimeMap.containsKey(key)) {
                    // Removes the finished timer so taskTimeMap no longer lists this key.
                    application.taskTimeMap.remove(key);
                }
                // 发送登录
                checkIsLoading();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Boolean netState2 = application.networkCheck.getNetworkState();
                        if (netState2) {
                            AllOperations(intent);
                        }
                    }
                }, 2 * 1000);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // This new intent shadows the outer parameter only inside this runnable;
                        // the replay above still uses the original intent.
                        Intent intent = new Intent();
                        intent.setAction("msg.update.receiver");
                        sendBroadcast(intent);
                    }
                }, 10 * 1000);
            }

        });
        time.start();
        // Stored under the message key so other code can look up this message's timer.
        application.taskTimeMap.put(key, time);
    }

    /**
     * 退出
     */
    public void exitUser(final boolean isCreate) {
        // Sends f "4" only on a live connection, then blocks the background thread until client.f
        // closes, and after that calls closeFuture. The result is null on that path or when
        // nothing is sent, "1" if building the JSON fails, and "2" if interrupted. execute() runs
        // on the default serial executor, so sends queued behind this task wait for sync() to
        // return.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                JSONObject list = new JSONObject();
                try {
                    list.put("f", "4");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return "1";
                }
                if (client != null && client.f != null && client.isAlive()) {
                    client.f.writeAndFlush(new TextWebSocketFrame(list
                            .toString()));
                    try {
                        client.f.closeFuture().sync();
                        closeFuture();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return "2";
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // 如果在执行退出操作的时候、主动退出的时候、新登录的时候
                if (isCreate
                        && Utils.fomatString(result) == false) {
                    createObject();
                }
            }

        }.execute();
    }

    //更新消息的结果
    public void sendOverMessage(final Bundle bundle) throws Exception {
        // Sends f "000" with the message key, but only on a live connection. If building the JSON
        // fails the error is logged and the partial object is still sent when connected.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                JSONObject list = new JSONObject();
                try {
                    list.put("f", "000");
                    list.put("key", bundle.getString("key"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (client != null && client.f != null && client.isAlive()) {
                    client.f.writeAndFlush(new TextWebSocketFrame(list
                            .toString()));
                }
                return null;
            }

        }.execute();
    }

    //检查网络链接状态
    public void sendCheckLinkStateMessage(final Bundle bundle) throws Exception {
        // Probe frame f "666" carrying the caller's key; unlike the ack above, it is written
        // without an isAlive() check.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                JSONObject list = new JSONObject();
                try {
                    list.put("f", "666");
                    list.put("key", bundle.getString("key"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (client != null && client.f != null) {
                    client.f.writeAndFlush(new TextWebSocketFrame(list
                            .toString()));
                }
                return null;
            }

        }.execute();
    }


    /**
     * 发送消息
     *
     * @param bundle
     * @throws Exception
     */
    public void sendMessage(final Bundle bundle) throws Exception {
        // Private message with f "1". The "images" value picks the field for "msg": "1" puts it in
        // images, "2" in video, "3" in voice, and anything else puts the Base64 of the text in
        // msg. For example, images "2" with msg "a.mp4" gives the field video:"a.mp4".
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                JSONObject list = new JSONObject();
                try {
                    list.put("f", "1");
                    list.put("phone", bundle.getString("phone"));
                    list.put("key", bundle.getString("key"));
                    String img = bundle.getString("images");
                    if (img.equals("1")) {
                        list.put("images", bundle.getString("msg"));
                    } else if (img.equals("2")) {
                        list.put("video", bundle.getString("msg"));
                    } else if (img.equals("3")) {
                        list.put("voice", bundle.getString("msg"));
                    } else {
                        String msg = bundle.getString("msg");
                        // getBytes() uses the platform default charset, so the receiver must
                        // decode the Base64 with the same charset.
                        String m = Base64.encode(msg.getBytes());
                        list.put("msg", m);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (client != null && client.f != null) {
                    client.f.writeAndFlush(new TextWebSocketFrame(list
                            .toString()));
                }
                return null;
            }

        }.execute();
    }

    /**
     * 发送加入群的请求
     *
     * @param bundle
     * @throws Exception
     */
    public void sendJoinGroupMessage(final Bundle bundle) throws Exception {
        // Join request with f "9". The write is inside the try, so if building the JSON fails
        // nothing is sent.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                JSONObject list = new JSONObject();
                try {
                    list.put("f", "9");
                    list.put("flockID", bundle.getString("flockID"));
                    list.put("flockName", bundle.getString("flockName"));
                    list.put("phone", bundle.getString("phone"));
                    list.put("msg", bundle.getString("msg"));
                    list.put("key", bundle.getString("key"));
                    if (client != null && client.f != null) {
                        client.f.writeAndFlush(new TextWebSocketFrame(list
                                .toString()));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                return null;
            }

        }.execute();
    }

    /**
     * 同意加入群的请求
     *
     * @param bundle
     * @throws Exception
     */
    public void sendJoinGroupAgreeMessage(final Bundle bundle) throws Exception {
        // Join approval with f "13"; it also carries the caller's "state" value.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                JSONObject list = new JSONObject();
                try {
                    list.put("f", "13");
                    list.put("flockID", bundle.getString("flockID"));
                    list.put("flockName", bundle.getString("flockName"));
                    list.put("phone", bundle.getString("phone"));
                    list.put("key", bundle.getString("key"));
                    list.put("state", bundle.getString("state"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (client != null && client.f != null) {
                    client.f.writeAndFlush(new TextWebSocketFrame(list
                            .toString()));
                }
                return null;
            }

        }.execute();
    }

    /**
     * 拒绝加入群:自己加入关闭本条动态、
     *
     * @param bundle
     * @throws Exception
     */
    public void sendLeaveGroupAgreeMessage(final Bundle bundle, final String type)
            throws Exception {
        // Shared by operations 11 and 14; type becomes the "f" value. As with the join request, a
        // JSON error skips the write.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                JSONObject list = new JSONObject();
                try {
                    list.put("f", type);
                    list.put("flockID", bundle.getString("flockID"));
                    list.put("flockName", bundle.getString("flockName"));
                    list.put("phone", bundle.getString("phone"));
                    list.put("key", bundle.getString("key"));
                    if (client != null && client.f != null) {
                        client.f.writeAndFlush(new TextWebSocketFrame(list
                                .toString()));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                return null;
            }

        }.execute();
    }

    /**
     * 发送群聊消息
     *
     * @param bundle
     * @throws Exception
     */
    public void sendGroupMessage(final Bundle bundle) throws Exception {
        // Group message with f "6" sent to a "phones" value. It uses the same images, video, voice
        // or Base64 text switch as sendMessage.
        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                JSONObject list = new JSONObject();
                try {
                    list.put("f", "6");
                    list.put("phones", bundle.getString("phones"));
                    list.put("key", bundle.getString("key"));
                    list.put("flockName", bundle.getString("flockName"));
                    list.put("flockID", bundle.getString("flockID"));
                    String img = bundle.getString("images");
                    if (img.equals("1")) {
                        list.put("images", bundle.getString("msg"));
                    } else if (img.equals("2")) {
                        list.put("video", bundle.getString("msg"));
                    } else if (img.equals("3")) {
                        list.put("voice", bundle.getString("msg"));
                    } else {
                        String msg = bundle.getString("msg");
                        String m = Base64.encode(msg.getBytes());
                        list.put("msg", m);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Prints the full outgoing frame, including the Base64 text, to stdout.
                System.out.println("-----" + list.toString());
                if (client != null && client.f != null) {
                    client.f.writeAndFlush(new TextWebSocketFrame(list
                            .toString()));
                }
                return null;
            }

        }.execute();
    }

    /**
     * 添加好友的消息
     *
     * @param bundle
     */
    public void addFrieds(final Bundle bundle) throws Exception {

        new AsyncTask<Void, Void, String>() {

            protected String doInBackground(Void... paramss) {
                // isOrNo is added only when it is non-null and non-empty, so a plain friend
                // request carries only phone and key.
                String no = bundle.getString("isOrNo");
                JSONObject list = new JSONObject();
                try {
                    list.put("f", "2");
                    list.put("phone", bundle.getString("phone"));
                    list.put("key", bundle.getString("key"));
                    if (no != null && no.length() > 0) {
                        list.put("isOrNo", no);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (client != null && client.f != null) {
                    client.f.writeAndFlush(new TextWebSocketFrame(list
                            .toString()));
                }
                return null;
            }

        }.execute();
    }

    // 退出的时候
    public void exit(int exitOperation) {
        // Every exit path first sends an async logout with no reconnect. Code 1 or 3 clears the
        // user, posts the re-login notice and opens LoginActivity, and code 1 also shows a toast
        // and clears the saved phone and pwd. Code 2 reconnects if allowed, and code 0 shuts
        // everything down.
        exitUser(false);
        // 在其它地方登录的
        if (exitOperation == 1 || exitOperation == 3) {
            application.user = null;
            if (exitOperation == 1) {
                Utils.showShortToast(getBaseContext(), "当前账号已在其他地方登录，请重新登录。");
                SystemSettings.putString(this, "phone",null);
                SystemSettings.putString(this, "pwd",null);
            }
            againLoginNotification();
            // 退出操作跳转登录界面
            Intent intent2 = new Intent(getBaseContext(), LoginActivity.class);
            // A Service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        }
        // 表示重新登录
        else if (exitOperation == 2) {
            // 判断是否在登录
            boolean isLoading = Utils
                    .checkIsLoading(application, getBaseContext());
            // 防止重复登录
            if (isLoading) {
                // Reconnects only when Utils.checkIsLoading returns true; createObject's 8-second
                // filter still applies.
                checkIsLoading();
            }
        }
        // 说明是要关闭IM服务
        if (exitOperation == 0) {
            Intent intent = new Intent(
                    "com.vellebex.fragment.service.ListenNetStateService");
            intent.setPackage(getPackageName());
            // Stops the network listener first, because this service's onDestroy would otherwise
            // restart it.
            stopService(intent);
            stopSelf();
            application.finishActivity();
            // Ends the whole process right after the async logout is queued.
            System.exit(0);
        }
    }

    // 关闭链接
    public void closeFuture() {
        if (client != null && client.handler != null && client.f != null
                && client.isAlive()) {
            // Clears flag1 before closing, so operation 9 treats the connection as closed and may
            // log in again.
            client.handler.flag1 = false;
            client.f.close();
        }
    }

    /**
     * 重新号发送消息
     *
     * @param intent
     */
    public void againSend(final Intent intent) {
        // 执行操作
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // After 1.5 s the message is sent only if the new connection is alive and
                // handler.flag is true; otherwise it is dropped, since addTask armed no timer for
                // operation 3.
                if (client != null && client.isAlive() && client.handler.flag) {
                    try {
                        sendMessage(intent.getBundleExtra("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, 1500);
    }

    // 重新发送群消息
    public void againSend2(final Intent intent) {
        // 执行操作
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Same 1.5 s retry check as againSend, here for the group message of operation 33.
                if (client != null && client.isAlive() && client.handler.flag) {
                    try {
                        sendGroupMessage(intent.getBundleExtra("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, 1500);
    }

    /**
     * 重新登录的提醒
     */
    public void againLoginNotification() {
        // Tapping the notice opens LoginActivity; id 100 keeps it separate from the foreground
        // notification (id 1).
        Intent i = new Intent(this, LoginActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.setLatestEventInfo(this, "消息通知", "您的账号已退出，请重新登录。",
                contentIntent);
        NotificationManager manager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
        manager.notify(100, notification);
    }

    // 定时器
    class ImLinkTimeCount extends CountDownTimer {
        /**
         * Only onFinish does any work here; each instance fires once after millisInFuture.
         */
        public ImLinkTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Probes the link and redraws the notification, then chains a new 2-minute timer, so
            // checks repeat every 2 minutes while the process lives.
            checkImLinkeState();
            sendNotification();
            //延长两分钟继续
            linkTime = new ImLinkTimeCount(2 * 60 * 1000, 2 * 60 * 1000);
            linkTime.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 计时过程显示

        }
    }

    /**
     * 检查IM通道状态
     */
    public void checkImLinkeState() {
        // Without network no probe is sent and the link is not checked.
        Boolean netState2 = application.networkCheck.getNetworkState();
        if (netState2) {
            // The current time in milliseconds serves as a unique key. The 666 intent goes back
            // through onStartCommand, so addTask arms an 8 s timer under this key. That timer, if
            // it expires, triggers a login and replays the probe.
            String key = System.currentTimeMillis() + "";
            Intent intent = new Intent(
                    "com.vellebex.fragment.service.MsgReceiverService");
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            intent.putExtra("operation", 666);
            intent.putExtra("msg", bundle);
            intent.setPackage(getPackageName());
            startService(intent);

        }
    }
}
