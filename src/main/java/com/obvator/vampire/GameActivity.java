/*
 * Drives the game's Android screen: it hosts the game surface and its thread, forwards key presses
 * and lifecycle events to them, and runs in-game purchases paid for by premium SMS. Each purchase
 * is two steps whose progress is kept per item in bSecondSMS and mirrored to SharedPreferences, so
 * a restart resumes at the right step. MessageDialog shows the consent text for the current step
 * and starts payment through the Snowfish SDK. The broadcast receiver, on each successful send,
 * either moves the item to its second step or grants it and resets the step. A main-thread Handler
 * lets other threads show or close dialogs and finish the activity.
 */
package com.obvator.vampire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.snowfish.cn.ganga.offline.helper.SFGameExitListener;
import com.snowfish.cn.ganga.offline.helper.SFIPayResultListener;
import com.umeng.analytics.game.UMGameAgent;
import com.obvator.ycV12.xly.R;

import yc.GameShare;
import yc.Games;
import yc.MainDisp;
import yc.UI_Combining;
import yc.UI_SMS;
import yc.UI_Skill;
import yc.UI_Status;

/**
 * Static fields here are process-wide and read by game classes through getInstance(), so only one
 * live GameActivity is expected at a time.
 */
public class GameActivity extends Activity {
    public static final String TAG = "Vampire";
    public boolean isInit;
    /**
     * Set only when onCreateDialog builds the WAIT_FOR_SMS dialog; the handler dismisses it for
     * message codes 0 and -1.
     */
    public static ProgressDialog pd;
    public GameThread gameThread;
    public GameSurfaceView gameSurfaceView;
    public int densityDpi = 0;
    public boolean isFinishing = false;
    public static boolean isPlayMusic = false;

    /**
     * Purchase flags restored by loadPay and written by savePay under keys with the same names as
     * the fields.
     */
    public static boolean isPayForGame = false;
    public static boolean isPayForFly = false;
    public static boolean isPayForTiYanLiBao = false;
    public static boolean isPayForLevel = false;
    public static boolean isPayForGod = false;
    public static boolean isPayForWeapon = false;
    public static boolean isPayForBox = false;
    public static boolean isPayForHalfPrice = false;
    public static boolean isPayForTiYanLiBao2 = false;
    private ProgressDialog mProgressDialog;
    public static final String APPID = "YOUR_APP_ID";
    public static final String APPKEY = "YOUR_APP_KEY";
    /**
     * Ids passed to showDialog/dismissDialog: 0 and 1 are the waits after the first and second
     * SMS, 2 is the "sending SMS" progress dialog.
     */
    private static final int DIALOG_WAITING_FOR_FIRST_SMS = 0;
    private static final int DIALOG_WAITING_FOR_SECOND_SMS = 1;
    private static final int WAIT_FOR_SMS = 2;
    /**
     * One row per purchasable item, indexed by the same id used for bSecondSMS and indexx; column
     * 0 is the item name, 3 the price in yuan shown to the user, 4 the description.
     */
    public static String[][] message = {{"剧情", "040#102610301000", "1065800000000001", "4", "激活游戏所有关卡。"},
            {"原地复活", "020#102610301000", "1065800000000001", "2", "角色死亡后原地复活。"},
            {"飞行", "020#102610301000", "1065800000000001", "2", "角色学会飞行技能，穿越地图，不受怪物攻击。"},
            {"升级礼包", "020#102610301000", "1065800000000001", "2", "使玩家连升5级，获得的经验提高为双倍，购买后只永久开启双倍经验，再次购买只升5级。"},
            {"金钱礼包", "020#102610301000", "1065800000000001", "2", "获得游戏3万金币，提高为双倍金钱， 再次购买只获取3万金钱。"},
            {"誓约武器", "020#102610301000", "1065800000000001", "2", "立即与契约武器定下誓言，解除所有契约武器的封印，各种地图武器等你来拿。"},
            {"隔空取物", "020#102610301000", "1065800000000001", "2", "解除所有高级宝箱的封印，各种高级宝物随你拿。"},
            {"惊喜打折", "020#102610301000", "1065800000000001", "2", "游戏商店中半价购买装备，附魔，药水，精炼石。"},
            {"限量龙魂套装", "020#102610301000", "1065800000000001", "2", "超值大甩卖，立即获得限量版龙魂四件套装。"},
            {"洗点", "020#102610301000", "1065800000000001", "2", "立即重新洗点，让你重新分配点数，更合理轻松地对付敌人。"},
            {"合成", "020#102610301000", "1065800000000001", "2", "立即合成装备，武器必出卓越，打造您的神装人物。"},};
    /**
     * One flag per row of message: false means the next send is the first SMS, true means the
     * first has gone and the next send grants the item.
     */
    public static boolean[] bSecondSMS = new boolean[11];
    /**
     * Set in onCreate; the static helpers use it to reach SharedPreferences, so they must not run
     * before onCreate.
     */
    private static GameActivity instance = null;
    public static boolean SmsCallbackResult = false;
    public static boolean isSoundOn = false;
    /**
     * Created on the thread that builds the activity, so sendMsg from any thread lands here and UI
     * calls run on the main thread: 1 shows the SMS progress dialog, 0 and -1 close it, -999
     * finishes the activity.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    showDialog(WAIT_FOR_SMS);
                    break;
                case 0:
                    pd.dismiss();
                    break;
                case -1:
                    pd.dismiss();
                    break;
                // Sent by the exit dialog's confirm button through sendMsg.
                case -999:
                    finish();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Row of message that the SMS-sent receiver acts on; it goes back to -1 once a successful
     * result has been handled.
     */
    private static int indexx = -1;
    // Each purchase takes two SMS: the first one asks for confirmation, the second one grants the item.
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        // Receives the "SENT_SMS_ACTION" broadcast registered in onCreate; getResultCode() carries
        // the send result for that broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the step flag from preferences first, so a value saved before a restart
            // decides which step this result completes.
            loadSms(indexx);
            // -1 is Activity.RESULT_OK; any other code counts as a failed send and leaves the step
            // flag unchanged, so the same step can be tried again.
            switch (getResultCode()) {
                case -1:// RESULT_OK
                    switch (indexx) {
                        case 0:
                            // First-step success: marks the item as waiting for its second SMS,
                            // saves that, and reopens MessageDialog, which now shows the
                            // second-step text because the flag is true.
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                // Second-step success: grants the item through the game, then
                                // clears and saves the flag so the next purchase of this item
                                // starts again at step one.
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    // mc is the live MainDisp of the running game thread; the
                                    // grant helpers are built on its game object.
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    GameShare gameShare = new GameShare(mc.game);
                                    gameShare.payForGame();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 1:// 原地复活
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    mc.game.player.restart();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 2:// 飞行
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    UI_SMS ui_SMS = new UI_SMS(mc.game);
                                    ui_SMS.payForFly();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 3:// 升5级
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    UI_SMS ui_SMS = new UI_SMS(mc.game);
                                    ui_SMS.payForLevel();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 4:// 3万金钱
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    UI_SMS ui_SMS = new UI_SMS(mc.game);
                                    ui_SMS.payForGold();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 5:// 誓约武器
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    GameShare gameShare = new GameShare(mc.game);
                                    gameShare.payForWeapon();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 6:// 隔空取物
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    GameShare gameShare = new GameShare(mc.game);
                                    gameShare.payForBox();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 7:// 惊喜打折
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    UI_SMS ui_SMS = new UI_SMS(mc.game);
                                    ui_SMS.payForHalfPrice();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 8:// 限量龙魂套装
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    UI_SMS ui_SMS = new UI_SMS(mc.game);
                                    ui_SMS.payForLonghun();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                        case 9:// 洗点
                            // The static index picks which reset is granted here: 0 resets status
                            // points through UI_Status, 1 resets skills through UI_Skill; any
                            // other value leaves the flag and game untouched.
                            if (index == 0) {
                                if (bSecondSMS[indexx] == false) {
                                    bSecondSMS[indexx] = true;
                                    saveSms(indexx);
                                    dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                    MessageDialog(indexx, false);
                                } else {
                                    if (bSecondSMS[indexx] == true) {
                                        dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                        MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                        UI_Status ui_Status = new UI_Status(mc.game);
                                        ui_Status.payForReset();
                                        bSecondSMS[indexx] = false;
                                        saveSms(indexx);
                                    }
                                }
                            } else if (index == 1) {
                                if (bSecondSMS[indexx] == false) {
                                    bSecondSMS[indexx] = true;
                                    saveSms(indexx);
                                    dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                    MessageDialog(indexx, false);
                                } else {
                                    if (bSecondSMS[indexx] == true) {
                                        dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                        MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                        UI_Skill ui_Skill = new UI_Skill(mc.game);
                                        ui_Skill.payForReset();
                                        bSecondSMS[indexx] = false;
                                        saveSms(indexx);
                                    }
                                }
                            }
                            break;
                        case 10:// 合成
                            if (bSecondSMS[indexx] == false) {
                                bSecondSMS[indexx] = true;
                                saveSms(indexx);
                                dismissDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                                MessageDialog(indexx, false);
                            } else {
                                if (bSecondSMS[indexx] == true) {
                                    dismissDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                                    UI_Combining ui_Combining = new UI_Combining(mc.game);
                                    ui_Combining.payForCombine();
                                    bSecondSMS[indexx] = false;
                                    saveSms(indexx);
                                }
                            }
                            break;
                    }
                    // The flag is false only after a second-step grant, so the success toast
                    // appears once per finished purchase and not after the first SMS.
                    if (!bSecondSMS[indexx]) {
                        Toast.makeText(instance, "购买已成功，请及时保存", Toast.LENGTH_SHORT).show();
                    }
                    indexx = -1;
                    break;
                // Any non-OK result code, such as a radio or service failure, only shows the
                // failure toast.
                default:
                    Toast.makeText(instance, "计费短信发送失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    public static boolean isSend = false;
    public static String LEASE_PAYCODE = "0000000000";
    /**
     * Read in the receiver's case 9 to choose between the status reset and the skill reset.
     */
    public static int index;
    /**
     * Passed unchanged as the pay code to SFCommonSDKInterface.pay in sendMessage.
     */
    public static String billingCode = "";

    /**
     * Returns the activity stored in onCreate, or null before the first onCreate.
     */
    public static GameActivity getInstance() {
        return instance;
    }

    /**
     * Reads every purchase flag from the private "data" preferences file (mode 0 is MODE_PRIVATE);
     * a missing key reads as false.
     */
    public static void loadPay() {
        SharedPreferences sPreferences = instance.getSharedPreferences("data", 0);
        isPayForGame = sPreferences.getBoolean("isPayForGame", false);
        isPayForFly = sPreferences.getBoolean("isPayForFly", false);
        isPayForLevel = sPreferences.getBoolean("isPayForLevel", false);
        isPayForGod = sPreferences.getBoolean("isPayForGod", false);
        isPayForWeapon = sPreferences.getBoolean("isPayForWeapon", false);
        isPayForBox = sPreferences.getBoolean("isPayForBox", false);
        isPayForHalfPrice = sPreferences.getBoolean("isPayForHalfPrice", false);
        isPayForTiYanLiBao = sPreferences.getBoolean("isPayForTiYanLiBao", false);
        isPayForTiYanLiBao2 = sPreferences.getBoolean("isPayForTiYanLiBao2", false);
    }

    /**
     * Restores one item's step flag; for id 3 the key is "bSecondSMS3". id must be within 0..10 or
     * the array access throws.
     */
    public static void loadSms(int id) {
        SharedPreferences msPreferences = instance.getSharedPreferences("data", 0);
        bSecondSMS[id] = msPreferences.getBoolean("bSecondSMS" + id, false);

    }

    /**
     * Writes all purchase flags; commit() writes synchronously, so the values are on disk when
     * this returns.
     */
    public static void savePay() {
        SharedPreferences.Editor editor = instance.getSharedPreferences("data", 0).edit();
        editor.putBoolean("isPayForGame", isPayForGame);
        editor.putBoolean("isPayForFly", isPayForFly);
        editor.putBoolean("isPayForLevel", isPayForLevel);
        editor.putBoolean("isPayForGod", isPayForGod);
        editor.putBoolean("isPayForWeapon", isPayForWeapon);
        editor.putBoolean("isPayForBox", isPayForBox);
        editor.putBoolean("isPayForHalfPrice", isPayForHalfPrice);
        editor.putBoolean("isPayForTiYanLiBao", isPayForTiYanLiBao);
        editor.putBoolean("isPayForTiYanLiBao2", isPayForTiYanLiBao2);
        editor.commit();

    }

    /**
     * Persists one item's step flag under "bSecondSMS" plus the id, matching loadSms, so an
     * interrupted two-step purchase resumes at the same step.
     */
    public static void saveSms(int id) {
        SharedPreferences.Editor editor = instance.getSharedPreferences("data", 0).edit();
        editor.putBoolean("bSecondSMS" + id, bSecondSMS[id]);
        editor.commit();

    }

    /**
     * Builds the indeterminate progress dialog once and reuses it on later calls.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        // Showing only when hidden keeps repeated calls from stacking the same dialog.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Shows the consent dialog for item index; the text and the waiting dialog opened after
     * confirming depend on whether the item is at its first or second step.
     */
    public void MessageDialog(final int index, boolean isSoundOn) {
        // Refreshes the flag from preferences so the prompt matches the persisted step.
        loadSms(index);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // First step: the message combines the item name, description, price and the
        // two-confirmation notice.
        if (bSecondSMS[index] == false) {
            builder.setMessage("购买" + message[index][0] + "，" + message[index][4]
                    + "\n尊敬的用户，您将需要在游戏点击两次确认完成一次扣费，之后会收到两条短信，请不要退出游戏回复短信。点击下一步即同意向1065800000000001发送短信以确认购买示例科技龙之刃-暮光传奇【"
                    + message[index][0] + "】，费用为【"
                    + message[index][3] + "】元，不含通信费，客服【010-12345678】");
            // Confirming starts payment for this item, then shows the first-step waiting dialog.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendMessage(index);
                    showDialog(DIALOG_WAITING_FOR_FIRST_SMS);
                }
            });
        } else {
            builder.setMessage("再次点击下一步即同意向1065800000000002发送短信以确认购买示例科技龙之刃-暮光传奇【"
                    + message[index][0] + "】，费用为【" + message[index][3] + "】元，不含通信费，客服【4000000000】");
            // Second step: confirming sends again and shows the second-step waiting dialog
            // instead.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendMessage(index);
                    showDialog(DIALOG_WAITING_FOR_SECOND_SMS);
                }
            });
        }

        // Cancel works at either step and leaves the saved step flag as it is.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 1 is the in-place revive, so declining it lets the player's death go ahead.
                if (index == 1) {
                    MainDisp mc = GameActivity.getInstance().gameSurfaceView.gameThread.mc;
                    mc.game.player.dead();
                }
                // Every cancel calls showNotify on the game so it can resume after the dialog.
                GameActivity.getInstance().gameSurfaceView.gameThread.mc.showNotify();
            }
        });
        builder.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Asks before quitting; confirming posts -999 so finish() runs on the handler's thread, and
     * cancelling just closes the dialog.
     */
    public void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendMsg(-999);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Initialization of the Activity after it is first created. Must at least call {@link android.app.Activity#setContentView setContentView()} to describe what
     * is to be displayed in the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Startup order matters: instance is set before anything that calls the static helpers,
        // and the surface view must exist before its thread is taken from it.
        super.onCreate(savedInstanceState);

        // 判断声音设置
        isSoundOn = SFCommonSDKInterface.isMusicEnabled(this);
        String str = String.format("%03d", 3);
        System.out.println(str);
        gameSurfaceView = new GameSurfaceView(GameActivity.this, null);
        // loadPay, loadSms and the receiver reach preferences through instance, so it has to be
        // assigned before they run.
        instance = this;
        setContentView(R.layout.main);
        gameSurfaceView = (GameSurfaceView) findViewById(R.id.gameview);
        // The game thread comes from the view inflated from R.layout.main, so later lifecycle
        // calls act on the view that is on screen.
        gameThread = gameSurfaceView.getThread();

        // A null bundle means a fresh launch: start a new game and initialise the Snowfish SDK;
        // otherwise the thread reloads what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            // we were just launched: set up a new game
            gameThread.doStart();
            SFCommonSDKInterface.onInit(this);
            Log.w(this.getClass().getName(), "SIS is null");
        } else {
            // we are being restored: resume a previous game
            gameThread.restoreState(savedInstanceState);
            Log.w(this.getClass().getName(), "SIS is nonnull");
        }
        // Purchase flags are loaded on every creation, restored or not, so unlocked content stays
        // unlocked.
        loadPay();
        IntentFilter smsSentFilter = new IntentFilter("SENT_SMS_ACTION");
        // From API 33 the receiver is registered with an explicit export flag;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(sendMessage, smsSentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(sendMessage, smsSentFilter);
        }


        // Umeng game analytics in debug mode; the pause and resume calls below report session time
        // to it.
        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(this);
    }

    /**
     * Managed dialogs: the activity calls this only the first time an id is shown and reuses the
     * result later, so pd is set once per activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = new Dialog(GameActivity.this);
        switch (id) {
            case WAIT_FOR_SMS:
                // Storing the dialog in pd lets the handler close it for codes 0 and -1.
                pd = ProgressDialog.show(GameActivity.this, "", "正在发送短信，请稍后...");
                dialog = pd;
                break;
            default:
                // Every other id, including DIALOG_WAITING_FOR_FIRST_SMS and
                // DIALOG_WAITING_FOR_SECOND_SMS, yields null here.
                dialog = null;
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onDestroy() {
        // Asks the game loop to stop through setRunning(false) and then ends the process.
        super.onDestroy();
        Log.v(this.getClass().getName(), "onDestroy");
        // we need to stop the game thread
        gameThread.setRunning(false);
        android.os.Process.killProcess(android.os.Process.myPid());
        // join() is retried until it returns without InterruptedException, so an interrupt cannot
        // cut the wait for the game thread short.
        boolean retry = true;
        while (retry) {
            try {
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
    }

    /**
     * Back opens the SDK's exit flow; every other key goes to the game. false is always returned,
     * reporting the key as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hides the game's notice before the SDK exit UI appears over it.
            gameThread.mc.hideNotify();
            SFCommonSDKInterface.onExit(getInstance(), new SFGameExitListener() {

                @Override
                public void onGameExit(boolean success) {
                    // On a confirmed exit the game autosaves only while its saved main status
                    // equals STRun, then the activity finishes; a declined exit does nothing.
                    if (success) {
                        if (gameThread.mc.nSaveMainStatus == gameThread.mc.STRun) {
                            gameThread.mc.AutoSave();
                        }
                        GameActivity.getInstance().finish();
                    }
                }

            });

        } else {
            gameThread.mc.keyPressed(keyCode);
        }
        return false;
    }

    /**
     * Every key release goes to the game, then to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        gameThread.mc.keyReleased(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Invoked when the Activity loses user focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng session and pauses the game loop together, so time spent away is neither
        // recorded nor played.
        UMGameAgent.onPause(this);
        gameSurfaceView.getThread().pause(); // pause game when Activity pauses
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes both the analytics session and the game loop paused in onPause.
        UMGameAgent.onResume(this);
        gameSurfaceView.getThread().unpause(); // unpause game when Activity resumes
    }

    /**
     * The game thread adds its state to the bundle; onCreate gives it back through restoreState
     * after a recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gameThread.saveState(outState);
        Log.w(this.getClass().getName(), "SIS called");
    }

    /**
     * Starts a Snowfish SDK payment with billingCode; the callbacks read Games.currentSmsPoint,
     * which smsDialog sets, to know which purchase they finish.
     */
    public void sendMessage(final int index) {
        SFCommonSDKInterface.pay(getInstance(), billingCode, new SFIPayResultListener() {

            @Override
            public void onSuccess(String reason) {
                //成功回调
                MainDisp mc = GameActivity.getInstance().gameThread.mc;
                // Success grants the purchase inside the game for the current point.
                mc.game.smsBuyOK(Games.currentSmsPoint);
                GameActivity.isSend = false;
            }

            // Failure and cancel take the same path: at point 2 the player dies, and every outcome
            // clears isSend.
            @Override
            public void onFailed(String reason) {
                //失败回调
                if (Games.currentSmsPoint == 2) {
                    MainDisp mc = GameActivity.getInstance().gameThread.mc;
                    mc.game.player.dead();
                }
                GameActivity.isSend = false;
            }

            @Override
            public void onCanceled(String reason) {
                //取消回调
                if (Games.currentSmsPoint == 2) {
                    MainDisp mc = GameActivity.getInstance().gameThread.mc;
                    mc.game.player.dead();
                }
                GameActivity.isSend = false;
            }
        });
    }

    /**
     * Posts msgCode to myHandler so the switch in handleMessage runs on the main thread whatever
     * thread calls this.
     */
    public void sendMsg(int msgCode) {
        Message msg = new Message();
        msg.what = msgCode;
        myHandler.sendMessage(msg);
    }

    /**
     * Starts an SMS purchase from the game: money is stored as Games.currentSmsPoint for the pay
     * callbacks, then the game's fin_send_sms receives money and index.
     */
    public void smsDialog(int money, String msg, int index) {
        Games.currentSmsPoint = money;
        MainDisp mc = gameThread.mc;
        mc.game.fin_send_sms(money, index);
    }

}
