/*
 * Shows the launch screen for about three seconds, then opens DaiMainActivity and closes itself.
 * After the phone-state permission callback runs, a Handler message counts down once per second,
 * and a push intent with a "detail" extra skips the wait. Alongside, it logs a start event,
 * fetches and saves the advertising id on a worker thread if none is stored, and posts the push
 * token to the server. initData runs Prim's minimum spanning tree on a fixed four-vertex matrix
 * and only prints the result.
 */
package dana.chao.dai.mu.page.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import butterknife.ButterKnife;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import dana.chao.dai.mu.R;
import dana.chao.dai.mu.config.DaiConstantValue;
import dana.chao.dai.mu.page.base.DaiProtectedActivity;
import dana.chao.dai.mu.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首屏
 */
public class DaiLaunchActivity extends DaiProtectedActivity {
    /**
     * Start value for each round's minimum search, so any real edge weight is smaller.
     */
    static int MAX=Integer.MAX_VALUE;
    private final static int HANDLER_TYPE = 100;
    /**
     * Seconds left, and each handled message takes one off.
     */
    private int time = 3;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_TYPE) {
                time--;
                // Starting from 3, messages at about 1s, 2s and 3s bring time to 2, 1 and 0, and
                // the third opens the main screen instead of rescheduling.
                if (time == 0) {
                    handler.removeMessages(HANDLER_TYPE);
                    startHomeActivity();
                } else {
                    handler.sendEmptyMessageDelayed(HANDLER_TYPE, 1000);
                }
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // The countdown starts only from this callback, so the screen stays until checkPermission
        // runs it.
        checkPermission(() -> {
            handler.sendEmptyMessageDelayed(HANDLER_TYPE, 1000);
        }, R.string.read_phone, new String[]{Manifest.permission.READ_PHONE_STATE});
        checkPushIntent();
        PushUserBehavior("log_start_tab1");
        // Fetches only when nothing is stored yet.
        if (SharedPreferencesUtils.getString(this, "advertising_id", "").equals("")) {
            // getAdvertisingIdInfo must not run on the main thread; failures are only printed,
            // leaving the id empty so the next launch tries again.
            Thread thread = new Thread(() -> {
                try {
                    // Concatenation turns a null id into the text "null", which then counts as
                    // stored and stops later fetches.
                    SharedPreferencesUtils.saveString(this, "advertising_id", "" + AdvertisingIdClient.getAdvertisingIdInfo(this).getId());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            });
            thread.start();
        }
        uploadPushToken();
    }

    /**
     * 判断FCM跳转
     */
    private void checkPushIntent() {
        if (this.getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                // A "detail" extra opens the main screen at once. finish() does not stop initView,
                // so the token upload still runs; the countdown is removed.
                if ("detail".equals(key)) {
                    this.startActivity(new Intent(this.context, DaiMainActivity.class));
                    this.finish();
                    handler.removeMessages(HANDLER_TYPE);
                }

            }
        }
    }

    /**
     * 上报token到服务器
     */
    private void uploadPushToken() {

        Map<String, String> map = new HashMap<>();
        map.put("pushToken", FirebaseInstanceId.getInstance().getToken());
        // Posted without caching, and the reply is ignored.
        loadData("POST", DaiConstantValue.FCMTOKEN, CacheMode.NO_CACHE, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
       // Any exception from prim is printed and swallowed so the launch continues.
       try {
           // ABCD四个顶点的邻接矩阵
           int prim[][] = {{0, 1, 6, 2}, {1, 0, 3, 2}, {6, 3, 0, 1}, {2, 2, 1, 0}};
           int length = prim.length;
           prim(prim, length);
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    /**
     * 普里姆算法最小生成树
     *  param matrix 邻接矩阵
     *  param length 顶点的个数
     */
    public static void prim(int[][] matrix, int length) {
        // There are only four labels, so length must be at most 4.
        char data[] = {'A', 'B', 'C', 'D'};
       //保存权值
        int minWeight[] = new int[length];
        // 各顶点在生成树中的父节点下标
        int parent[] = new int[length];

        // 保存最小生成树顶点的集合
        List<Character> set = new ArrayList<>();

        //初始化权值和父节点数组
        for (int i = 1; i < length; i++) {
            minWeight[i] = matrix[0][i];// 保存当前结点权值，即邻接矩阵的第一行
            parent[i] = 0;
        }
        //把第一个结点设置为根节点，存到set集合中
        set.add(data[0]);
        int sum = 0;
        // Each round adds the cheapest vertex not yet in the tree. With initData's matrix: from A
        // the weights are B1, C6, D2; take B (sum 1), and row B lowers C to 3; take D (sum 3), and
        // row D lowers C to 1 with parent D; take C (sum 4).
        for (int i = 1; i < length; i++) {
            //当前最小权值
            int min = MAX;
            //最小权值结点的下标
            int index = 0;
            for (int j = 1; j < length; j++) {
                // A weight of 0 marks a vertex already in the tree, so a vertex whose cheapest
                // edge weighs 0 is never chosen.
                if (minWeight[j] != 0 && minWeight[j] < min) {
                    min = minWeight[j];
                    index = j;
                }
            }
            //没有可连接的结点时结束
            if (index == 0) {
                // Returning here also skips the sum line.
                return;
            }
            set.add(data[index]);
            minWeight[index] = 0;//标记该结点已访问
            sum += min;
            //打印取出的边及其权值
            System.out.println(data[parent[index]] + "到" + data[index] + " 权值：" + min);
            //用新加入的结点更新其余结点的权值和父节点
            for (int j = 1; j < length; j++) {
                // Keeps only the smaller edge and records which tree vertex it comes from, so the
                // printed edge names the right parent.
                if (minWeight[j] != 0 && minWeight[j] > matrix[index][j]) {
                    minWeight[j] = matrix[index][j];
                    parent[j] = index;
                }
            }
            System.out.print("\n");
        }
        System.out.println("sum:" + sum);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dai_selamat_launch;
    }

    private void startHomeActivity() {
        startActivity(new Intent(this, DaiMainActivity.class));
        // finish removes the launch screen, so back does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so a destroyed screen cannot open the main activity.
        handler.removeMessages(HANDLER_TYPE);
    }
}
