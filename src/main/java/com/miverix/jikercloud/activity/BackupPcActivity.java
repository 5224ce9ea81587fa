/*
 * Shows the phone's Wi-Fi address with a port as an http URL for a computer to open, and offers a
 * button that opens the code scanner. processLogic gets the address from getLocalIpAddress, which
 * converts the platform's int form through intToIp.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.zxing.CaptureActivity;
import com.miverix.jikeryun.R;

/**
 * 备份电脑页
 *
 */
public class BackupPcActivity extends BaseActivity{

    private TextView connection;

    private TextView ip;

    /**
     * Clicks are handled by the listener set in setListener, so this method does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_backup_pc);
    }

    @Override
    protected void findViewById() {
        ip = (TextView)findViewById(R.id.ip);
        connection = (TextView)findViewById(R.id.connection);
    }

    @Override
    protected void setListener() {
        connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentToScanCode = new Intent();
                intentToScanCode.setClass(context, CaptureActivity.class);
                startActivity(intentToScanCode);
            }
        });
    }

    @Override
    protected void processLogic() {
        String ipAddr = getLocalIpAddress();
        // An empty address, which is returned when Wi-Fi is off, hides the URL line, though its
        // text is still set.
        ip.setVisibility(TextUtils.isEmpty(ipAddr)?View.INVISIBLE:View.VISIBLE);
        ip.setText("http://" + ipAddr + ":" + IJetty.__PORT_DEFAULT);
    }

    @Override
    protected int isLoadTopBar() {
        return R.string.connection_to_pc;
    }


    public String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        String ip = "";
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The address comes as an int with the first octet in its lowest byte.
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        }
        return ip;
    }

    private String intToIp(int i) {

        // Reads the bytes from lowest to highest; for example 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }
}
