package app.pridevex.vpncore.mountainXv2ray.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.pridevex.vpncore.mountainXv2ray.service.ProxyService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import unnamed.AnimRes;
import unnamed.StringDecoder;
import unnamed.DrawableIds;
import unnamed.ViewIds;
import unnamed.LayoutIds;
import unnamed.StringIds;

/**
 * 热点共享活动，主要用于将本机的 VPN 流量共享到同一 Wi-Fi 网络下的其他设备。
 * 允许用户通过指定代理端口来共享 VPN 流量。
 */
public class wifiTethering extends OpenVPNClientBase {

    public SharedPreferences prefs;

    public ImageView iconView;
    public TextView statusText;
    public TextView detailText;
    public Button infoButton;
    public Button startButton;
    public Button stopButton;
    public Button restartButton;
    public EditText portInput;


    private void showInfoDialog(String title, String message){
        final View view = LayoutInflater.from(this).inflate(LayoutIds.dailog_custom, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        RelativeLayout layout = view.findViewById(ViewIds.rly_parent);
        TextView tvTitle = view.findViewById(ViewIds.tv_title);
        TextView tvContent = view.findViewById(ViewIds.tv_msg);
        TextView btnConfirm = view.findViewById(ViewIds.btn_ok);
        tvContent.setTextColor(getConfig().getTextColor());
        view.findViewById(ViewIds.tv_ok2).setBackgroundColor(getConfig().getAccentColor());
        layout.setBackgroundTintList(ColorStateList.valueOf(getConfig().getAccentColor()));
        tvTitle.setText(title);
        message = message.replace("\n", StringDecoder.decode("", ""));
        btnConfirm.setText(StringDecoder.decode("",""));
        view.findViewById(ViewIds.btn_cancel).setVisibility(View.GONE);
        layout.setOnClickListener(v ->  dialog.dismiss());

        tvContent.setText(Html.fromHtml(message));

        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = AnimRes.dialogAnimation;

        dialog.show();
    }

    private void startProxy() {
        if (!portInput.getText().toString().matches(StringDecoder.decode("",""))) {
            statusText.setText(StringDecoder.decode("",""));
            detailText.setText("");
            return;
        }
        int port = Integer.parseInt(portInput.getText().toString());
        if (!getLocalIpAddress(true).trim().startsWith(StringDecoder.decode("",""))) {
            launchTargetActivity();
            return;
        }

        try {
            if (!new PortCheckTask().execute(port).get()) {
                restartButton.setVisibility(View.GONE);
                return;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            statusText.setText(StringDecoder.decode("",""));
            detailText.setText("");
            return;
        }

        Intent intent = new Intent(this, ProxyService.class);
        intent.putExtra(StringDecoder.decode("",""), port);
        prefs.edit().putString(StringDecoder.decode("",""), portInput.getText().toString()).apply();
        startService(intent);

        statusText.setText(StringDecoder.decode("",""));
        detailText.setText(String.format(StringDecoder.decode("",""), getLocalIpAddress(true), port));
        startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        portInput.setEnabled(false);
    }

    private void stopProxy() {
        Intent intent = new Intent(this, ProxyService.class);
        stopService(intent);
        statusText.setText(StringDecoder.decode("",""));
        detailText.setText("");
        if (ProxyService.isRunning) {
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            portInput.setEnabled(false);
        } else {
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            portInput.setEnabled(true);
        }
    }

    public String getLocalIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String hostAddress = addr.getHostAddress();
                        boolean isIPv4 = hostAddress.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) return hostAddress;
                        } else {
                            if (!isIPv4) {
                                int delim = hostAddress.indexOf('%');
                                return delim < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // 发生异常时忽略
        }
        return "";
    }

    private static class PortCheckTask extends AsyncTask<Integer, Void, Boolean> {
        // 能绑定该端口即说明端口未被占用
        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                new ServerSocket(params[0]).close();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * 绑定所有视图，并完成初始状态设置。
     */
    public final void bindViews() {
        portInput = findViewById(ViewIds.ptv);
        startButton = findViewById(ViewIds.btn_start);
        stopButton = findViewById(ViewIds.btn_stop);
        iconView = findViewById(ViewIds.ic_hotspot);
        statusText = findViewById(ViewIds.txtStatus);
        detailText = findViewById(ViewIds.txtDetail);
        infoButton = findViewById(ViewIds.btn_info);
        restartButton = findViewById(ViewIds.btn_restart);

        iconView.setColorFilter(getConfig().isDarkTheme() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_IN);
        if (ProxyService.isRunning) {
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            portInput.setEnabled(false);
        } else {
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
        }
        portInput.setText(prefs.getString(StringDecoder.decode("",""),StringDecoder.decode("","")));
        findViewById(ViewIds.btn_start_parent).setBackgroundTintList(ColorStateList.valueOf(getConfig().getAccentColor()));
        findViewById(ViewIds.btn_stop_parent).setBackgroundTintList(ColorStateList.valueOf(getConfig().getAccentColor()));
        infoButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getAccentColor()));
        restartButton.setBackgroundTintList(ColorStateList.valueOf(getConfig().getAccentColor()));
    }

    /**
     * 绑定点击事件监听器。
     */
    public final void bindClickListeners() {

        iconView.setOnClickListener(this::onIconClick);
        restartButton.setOnClickListener(this::onRestartClick);
        infoButton.setOnClickListener(this::onInfoClick);
        startButton.setOnClickListener(this::onStartClick);
        stopButton.setOnClickListener(this::onStopClick);
    }

    public final void onIconClick(View v) {
        launchTargetActivity();
    }

    public final void onRestartClick(View v) {
        restartActivity();
    }

    public final void onInfoClick(View v) {
        showInfoDialog(String.valueOf(Html.fromHtml(StringDecoder.decode("",""))), String.valueOf(Html.fromHtml(StringDecoder.decode("",""))));
    }

    public final void onStartClick(View v) {
        startProxy();
    }

    public final void onStopClick(View v) {
        stopProxy();
    }

    /**
     * 通过显式 Intent 启动指定的外部 Activity。
     */
    public final void launchTargetActivity() {
        Intent intent = new Intent();
        intent.setClassName(StringDecoder.decode("",""), StringDecoder.decode("",""));
        startActivity(intent);
    }

    public void restartActivity() {
        recreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        prefs = getSharedPreferences(StringDecoder.decode("",""), MODE_PRIVATE);
        setContentView(LayoutIds.activity_wifi_tethering);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(resString(StringIds.hotspot));
        toolbar.setSubtitle(StringDecoder.decode("",""));
        toolbar.setBackgroundColor(getConfig().getAccentColor());
        toolbar.setTitleTextColor(getConfig().isDarkTheme() ? Color.BLACK : Color.WHITE);
        toolbar.setSubtitleTextColor(getConfig().isDarkTheme() ? Color.BLACK : Color.WHITE);
        toolbar.setNavigationIcon(getConfig().isDarkTheme() ? DrawableIds.ic_arrow_back_black_24dp : DrawableIds.ic_arrow_back_white);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(v -> {
            stopProxy();
            finish();
        });

        bindViews();
        bindClickListeners();
    }
}
