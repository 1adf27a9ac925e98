/*
 * A demo screen that drives the TZGamePlatform singleton: it forwards its lifecycle, new-intent,
 * activity-result and permission callbacks to the platform, starts the platform in onCreate with a
 * global listener, and maps each button to one platform call. The init result sets isInitSuccess,
 * which the login and pay branches check before calling the platform. The login result stores
 * user_id in userId, which the role and payment payloads carry, so those send 0 until a login
 * succeeds. Payment builds a JSON order, signs selected fields with an MD5 digest rendered by
 * toHexString, and hands the JSON text to pay.
 */
package com.ralvenor.channel.raltara.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvenor.channel.raltara.R;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {

    private   Button btnLogin;
    private Button btnPay;
    private Button createRoleBtn;
    private Button roleGradeUpBtn;
    public  Button btnLogOut;
    public Button btnkf;
    private EditText pay_edt;
    private Button btnCfg;
    private Button btnUserCenter;
    private Button btnLoadNewPlugin;
    private Button btnEnter;
    /**
     * Set from the user_id field of a successful login message; stays 0 until then, and optLong
     * also gives 0 when the field is absent.
     */
    private long userId;
    /**
     * Written only by onInitResult and read only by the login and pay branches of onClick.
     */
    private boolean isInitSuccess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The platform receives onCreate before init, and init registers the listener that later
        // gets the init, login, pay, logout and exit results.
        TZGamePlatform.getInstance().onCreate(this, savedInstanceState);
        TZGamePlatform.getInstance().init(this, null, new TZGameGlobalListener() {
            @Override
            public void onInitResult(int code, String msg) {
                // Only code 1 counts as success; any other code clears the flag, so login and pay
                // stay blocked.
                if (code == 1){
                    isInitSuccess = true;
                }else {
                    isInitSuccess = false;
                }
            }

            @Override
            public void onLoginResult(int code, String msg) {
                // Non-1 login codes are ignored, so userId keeps whatever value it held before.
                if (code == 1){
                    LogUtils.d("onLoginResult msg:" + msg);
                    Toast.makeText( MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        userId = jsonObject.optLong("user_id");
                    } catch (JSONException e) {
                        // A login message that is not valid JSON propagates out of this callback
                        // as an unchecked RuntimeException.
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public void onPayResult(int code, String msg) {

            }

            @Override
            public void onLogOut() {
                //游戏实现登出后，自动弹出登录界面
                TZGamePlatform.getInstance().login(MainActivity.this);
            }

            @Override
            public void doExitGame() {
                LogUtils.d("MainActivity doExitGame");
            }
        });
        // Clicks can only arrive once initView has returned; if onInitResult has not reported code
        // 1 by then, the isInitSuccess checks in onClick stop login and pay.
        initView();
    }

    /**
     * Binds nine views from activity_main and routes the eight buttons to onClick, which tells
     * them apart by reference; pay_edt is only read, never clicked.
     */
    private void initView() {
        btnLogin = findViewById(R.id.btn_login);
        btnPay = findViewById(R.id.btn_pay);
        createRoleBtn = findViewById(R.id.create_role_btn);
        roleGradeUpBtn = findViewById(R.id.role_upgrade_btn);
        btnLogOut = findViewById(R.id.btn_log_out);
        pay_edt = findViewById(R.id.edit_text);
        btnCfg = findViewById(R.id.btn_cfg);
        btnkf = findViewById(R.id.btn_kfsd);
        btnUserCenter = findViewById(R.id.btn_user_center);

        btnLogin.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        createRoleBtn.setOnClickListener(this);
        roleGradeUpBtn.setOnClickListener(this);
        btnCfg.setOnClickListener(this);
        btnkf.setOnClickListener(this);
        btnUserCenter.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Because the flags are applied only when hasFocus is true, they are set again on each
        // focus gain.
        hideNavigationBarStatusBar(hasFocus);
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    public void hideNavigationBarStatusBar(boolean hasFocus) {
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            // Bars are hidden and content is laid out behind them; with the sticky immersive flag
            // a swipe shows the bars only temporarily.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override calls super first, then passes the same event to the platform
        // singleton.
        TZGamePlatform.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        TZGamePlatform.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TZGamePlatform.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TZGamePlatform.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TZGamePlatform.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TZGamePlatform.getInstance().onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TZGamePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TZGamePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TZGamePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The platform's own exit dialog takes precedence; the local confirm dialog appears only
        // when hasExitGameDialog returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //显示退出提示框
            if(TZGamePlatform.getInstance().hasExitGameDialog()) {
                TZGamePlatform.getInstance().showExitGameDialog(this);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("提示").setMessage("是否退出游戏？")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Only the confirm button ends the Activity; cancel just
                                        // closes the dialog.
                                        MainActivity.this.finish();
                                    }
                                }).create().show();
            }
        }
        // Returns false for every key, back included, without calling super.onKeyDown, so no key
        // is reported as consumed here.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin){
            if (!isInitSuccess){
                Toast.makeText( this, "初始化未完成", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reaching here requires an earlier init result of code 1; the login outcome arrives
            // at onLoginResult.
            TZGamePlatform.getInstance().login(this);
        }else if (v == btnLogOut){
            TZGamePlatform.getInstance().logout(this);
        }else if (v == createRoleBtn){
            // Role creation and level-up send the same fixed map, in which only uid varies. Value
            // types are mixed: server_id and game_money are Integer, the two times are Long, and
            // role_id, role_level, vip_level and has_gold are Strings.
            Map<String,Object> map = new HashMap<>();
            map.put("uid", userId);
            map.put("server_id", 310);
            map.put("server_name","测试服1");
            // Prefixing an empty string turns the number into the String "1225883".
            map.put("role_id", ""+1225883);
            map.put("role_name", "一台芳辉");
            map.put("role_level", "3");
            map.put("party_name", "");
            map.put("game_name", "");
            map.put("role_type", "战士");
            map.put("vip_level", "13");
            map.put("game_money", 999);
            map.put("create_role_time",  1616136064L);
            map.put("level_up_role_time",  1616136064L);
            map.put("has_gold",  "3000");
            TZGamePlatform.getInstance().createRole(map);
        }else if (v == roleGradeUpBtn){
            // Same payload as the createRole branch, passed to roleUpGrade instead.
            Map<String,Object> map = new HashMap<>();
            map.put("uid", userId);
            map.put("server_id", 310);
            map.put("server_name","测试服1");
            map.put("role_id", ""+1225883);
            map.put("role_name", "一台芳辉");
            map.put("role_level", "3");
            map.put("party_name", "");
            map.put("game_name", "");
            map.put("role_type", "战士");
            map.put("vip_level", "13");
            map.put("game_money", 999);
            map.put("create_role_time",  1616136064L);
            map.put("level_up_role_time",  1616136064L);
            map.put("has_gold",  "3000");
            TZGamePlatform.getInstance().roleUpGrade(map);
        }else if (v == btnPay){

            if (!isInitSuccess){
                Toast.makeText( this, "初始化失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty or non-numeric entry makes parseInt throw NumberFormatException. That
            // happens before the try below, so it is not caught here.
            int price =Integer.parseInt(pay_edt.getText().toString());
            int goodsId = 29;
            String goodsName = "8号电池";
            String goodsDesc = "买电池送空调";

            // The millisecond clock is cast to int, which keeps only its low 32 bits, so the id
            // can be negative and repeats over time; 4294967297 ms, for example, becomes 1.
            int orderId =(int)(System.currentTimeMillis());
            int buyNum = 1;
            int serverId = 34435;
            String serverName = "test";
            String roleId = "19283";
            String roleName = "测试角色";
            int level = 123;
            int fv = 1000;
            int vip = 0;
            int onlineSecond = 1827838;

            // A JSONException or NoSuchAlgorithmException anywhere in this block ends the click
            // with no pay call and no message.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("open_id", userId);
                jsonObject.put("order_id", orderId);
                jsonObject.put("price", price);
                jsonObject.put("goods_id", goodsId);
                jsonObject.put("goods_desc", goodsDesc);
                jsonObject.put("goods_name", goodsName);
                jsonObject.put("buy_num", buyNum);
                jsonObject.put("level", level);
                jsonObject.put("role_id", roleId);
                jsonObject.put("role_name", roleName);
                jsonObject.put("server_id", serverId);
                jsonObject.put("server_name", serverName);
                jsonObject.put("fv", fv);
                jsonObject.put("onlineSecond", onlineSecond);
                jsonObject.put("vip", vip);
                // The nested pay_param repeats price and orderId, with product_id built as
                // "goods_" + goodsId, giving "goods_29", and a fixed USD currency.
                jsonObject.put("pay_param", new JSONObject().put("product_id", "goods_" + goodsId)
                        .put("pay_id", orderId).put("amount", price).put("currency_code", "USD"));
                // Seven fields are joined as key=value pairs with & in alphabetical key order;
                // with userId 0 the string begins "buy_num=1&goods_id=29&open_id=0&order_id=". The
                // trailing "" adds nothing.
                String signValue = "buy_num=" + buyNum + "&goods_id=" + goodsId + "&open_id=" + userId + "&order_id="
                        + orderId + "&price=" + price + "&role_id=" + roleId + "&server_id=" + serverId + "";
                // 签名 = MD5(参数串 + 密钥)
                String paramSign = signValue + "YOUR_APP_SECRET";
                // The digest covers the default-charset bytes of the string with the key appended;
                // its 16 bytes become 32 lowercase hex characters.
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                byte[] signDigest = md5Digest.digest(paramSign.getBytes());
                String sign = toHexString(signDigest);
                jsonObject.put("sign", sign);
                Log.i("demoPlatform", "支付签名字符串:" + signValue);
                Log.i("demoPlatform", "支付签名结果：" + sign);
                // The order travels as JSON text; the outcome reaches onPayResult, which does
                // nothing with it.
                TZGamePlatform.getInstance().pay(MainActivity.this, jsonObject.toString());
            } catch (JSONException e) {
            } catch (NoSuchAlgorithmException e) {
                return;
            }


        }else if (v == btnCfg){
            // Calls go through the generic tzEvent channel as JSON: sdk_action names the action,
            // and sdk_params carries target_id, target_type and target_args.
            TZGamePlatform.getInstance().tzEvent("{\"sdk_action\": \"openWJX\",\"sdk_params\": {\"target_id\": 562469720534473972,\"target_type\": 1,\"target_args\":\"\" }}");

        }else if (v == btnkf){
            // Same envelope as the btnCfg event, written with newlines and tabs; the whitespace
            // does not change the JSON it parses to.
            TZGamePlatform.getInstance().tzEvent("{\n" +
                    "\t\"sdk_action\": \"openKeFu\",\n" +
                    "\t\"sdk_params\": {\n" +
                    "\t\t\"target_id\": 2,\n" +
                    "\t\t\"target_type\": 2,\n" +
                    "\t\t\"target_args\": \"\"\n" +
                    "\t}\n" +
                    "}");
        }else if (v == btnUserCenter){
            TZGamePlatform.getInstance().openUserCenter(this);
        }
    }

    /**
     * Streams an asset into the file at targetDirPath, which FileOutputStream creates or
     * truncates. The path names the output file itself, not a directory. An IOException is printed
     * and the method returns normally.
     */
    private void copyFileFromAssets(String assetsFileName , String targetDirPath){
        try {
            // 将assets中的文件作为流来处理
            InputStream myInput = this.getAssets().open(assetsFileName);
            File targetFile = new File( targetDirPath);
            FileOutputStream myOutput = new FileOutputStream(targetFile);
            byte data[] = new byte[1024];
            int count;
            // 把文件写入目标文件
            while ((count = myInput.read(data)) > 0) {
                myOutput.write(data, 0, count);
            }
            // 关闭文件流
            myInput.close();
            // 关闭文件流
            myOutput.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 十六进制方式表示加密信息
     *
     * @param hash 加密后的信息
     * @return 数字格式的字符串
     */
    private static String toHexString(byte[] hash) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            // Masking with 0xff maps the signed byte to 0..255 so negative bytes do not
            // sign-extend. Byte -1 gives "ff", and byte 10 gives "a", which is padded below to
            // "0a".
            String hex = Integer.toHexString(0xff & b);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
