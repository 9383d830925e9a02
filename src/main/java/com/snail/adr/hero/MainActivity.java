/*
 * Bridges calls from the Unity game to Android SDK calls. Each public static method is an entry
 * point for game script. Most of them post a Runnable to the shared static handler, look up the
 * current top activity through ActivityCollector, and skip the work when there is none. Results go
 * back to Unity through UnitySendMessage, either to a game object named by the caller or to the
 * fixed "SnailPluginsUtils" object. All calls share one static registration client and one lazily
 * cached ActivityManager, and nearly every step catches its exceptions and logs or drops them, so
 * failures do not reach the caller.
 */
package com.snail.adr.hero;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.snail.pay.Payment;
import com.snail.pay.PaymentListener;
import com.snail.statistic.log.SnailLog;
import com.snail.statistic.register.RegWebServiceNewClient;
import com.snail.statistic.update.CheckUpdateListener;
import com.snail.statistic.update.VersionUtil;
import com.snail.util.HttpUtil;
import com.snail.util.SnailUtil;
import com.tortetro.base.ActivityCollector;
import com.tortetro.base.BaseActivity;
import com.tortetro.register.UnityRegisterCallbackImpl;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MainActivity extends BaseActivity {
	/**
	 * Cached system service, null until getActivityManager or postMobile2 first fills it; after
	 * that every memory query reuses it.
	 */
	private static ActivityManager mActivityManager = null;

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that initializes this
	 * class; every posted Runnable runs there, in the order it was posted.
	 */
	public static Handler handler = new Handler();
	/**
	 * One client is shared by setDebugModel, initRegisterServerAddress and the register, SMS and
	 * activation calls, so settings made through the first two apply to the later requests.
	 */
	private static RegWebServiceNewClient client = new RegWebServiceNewClient();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole creation path sits in the try, so an exception from SDK initialization is
		// logged instead of ending the activity.
		try {
			super.onCreate(savedInstanceState);

			// 初始化SDK
			SnailUtil.showBattery();
			SnailUtil.infoInit();

		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	// 安装免商店
	public static void installFreeStore(final String gameObject) {
		Log.d("TAG", "installFreeStore called");
		try {
			// The dialog work is deferred to the handler's thread; this method returns as soon as
			// the Runnable is queued, and the Unity callback arrives later.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.d("TAG", "enter handler...");

						final Activity activity = ActivityCollector
								.getTopActivity();

						// The dialog appears only when the package is missing and an activity
						// exists; otherwise, including the no-activity case, the callback is sent
						// at once with an empty string, so Unity gets "installFreeStoreCallback"
						// on both paths.
						if (!SnailUtil.isInstalled("com.tortetro.cjg")
								&& activity != null) {
							Log.d("TAG", "please install free store");

							AlertDialog.Builder dialog = new AlertDialog.Builder(
									activity);

							String dialogMessage = "安装免商店，尽享海量游戏免流量下载。";
							dialog.setTitle("温馨提醒：");
							dialog.setIcon(activity.getResources()
									.getIdentifier("free_store_logo",
											"drawable",
											activity.getPackageName()));
							dialog.setMessage(dialogMessage);

							// Not cancelable, so the single button is the only way to close the
							// dialog and reach the callback.
							dialog.setCancelable(false);
							dialog.setNegativeButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												// The callback is sent only after installApp
												// returns; if it throws, the error is logged and
												// Unity gets no callback from this path.
												SnailUtil.installApp(activity,
														"FreeStore_322.apk");
												UnityPlayer
														.UnitySendMessage(
																gameObject,
																"installFreeStoreCallback",
																"");
											} catch (Exception e) {
												Log.e("MainTAG",
														String.valueOf(e.getMessage()));
											}
										}
									});
							dialog.show();

							Log.d("TAG", "show install dialog");

						} else {
							Log.d("TAG", "free store already installed");
							UnityPlayer.UnitySendMessage(gameObject,
									"installFreeStoreCallback", "");
							Log.d("TAG", "callback finished");
						}
					} catch (Exception e) {
						Log.e("MainTAG", e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	 public static void snailPay(final String gameObject, final String gameId,
	 final String account, final String serverId, final String imprestDestination) {
		try {
			Log.d("snailPay", "gameId = " + gameId);
			Log.d("snailPay", "account = " + account);
			Log.d("snailPay", "serverId = " + serverId);
			Log.d("snailPay", "imprestDestination = " + imprestDestination);
			
	
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							Bundle bundle = new Bundle();
							bundle.putString("gameid", gameId);
							bundle.putString("account", account);
							bundle.putString("serverid", serverId);
							
							Intent intent = new Intent();
							// The explicit class set below selects Payment as the target, and the
							// "snailpay" data URI travels with the intent.
							Uri uri = Uri.parse("snailpay");
							intent.setData(uri);
	
							intent.setClass(activity,
									Payment.class);
							intent.putExtras(bundle);
	
							activity.startActivity(intent);
							// The finish listener is registered through a static setter right
							// after the payment screen is started.
							PaymentListener.setOnFinishListener(new PaymentListener.OnFinishListener() {
 @Override public void finishPayProcess(int result) {
	 // Only result 1 is forwarded, as the string "1" to "sendSnailPay"; any other result is only
	 // logged.
	 switch (result) {
	  case 1: UnityPlayer.UnitySendMessage(gameObject, "sendSnailPay", "" + result); break;
	  }
	 Log.d("snailPay", "pay closed result = " + result); } 
	} );
						}
	
					} catch (Exception e) {
						Log.e("MainTAG", e.getMessage());
					}
				}
			});
	
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	
	// 自定义升级地址的检查版本更新
	public static void checkUpdate(final String url) {
		Log.e("CheckUpdate", "checkUpdate was in");
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							Log.e("CheckUpdate", "checkUpdate was called");
							// The finish callback sends "CheckUpdateCancel" to the fixed Unity
							// object with an empty message, whatever the outcome of the check.
							VersionUtil.checkUpdate(activity,url, new CheckUpdateListener(){

								@Override
								public void onCheckFinished() {
									UnityPlayer.UnitySendMessage("SnailPluginsUtils", "CheckUpdateCancel", "");
								}
								
							});	

						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	// 初始化数据分析SDK
	public static void dataCollectionInit(final int gameId,
			final int serverId, final String serverIp, final String account,
			final String roleName, final String channelId, final String url, final String fenbl) {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("Main", "dataCollectionInit gameId = " + gameId);
						Log.i("Main", "dataCollectionInit serverId = " + serverId);
						Log.i("Main", "dataCollectionInit serverIp = "
								+ (serverIp == null ? "" : serverIp));
						Log.i("Main", "dataCollectionInit account = "
								+ (account == null ? "" : account));
						Log.i("Main", "dataCollectionInit roleName = "
								+ (roleName == null ? "" : roleName));
						Log.i("Main", "dataCollectionInit channelId = "
								+ (channelId == null ? "" : channelId));
						Log.i("Main", "dataCollectionInit url = "
								+ (url == null ? "" : url));
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							// Null strings become "", except channelId, which defaults to "0"; url
							// and fenbl pass through unchanged. The activity is used only as a
							// presence check and is not passed on.
							SnailLog.dataCollectionInit(gameId, serverId,
									serverIp == null ? "" : serverIp,
									account == null ? "" : account,
									roleName == null ? "" : roleName,
									channelId == null ? "0" : channelId, url, fenbl);
						}
					} catch (Exception e) {
						Log.e("MainTAG", e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	/**** 行为统计 ************/
	/** 登陆 **/
	public static void collectLogin(final int actTime) {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("Main", "collectLogin actTime = " + actTime);
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							// The second argument is fixed to true for every login event.
							SnailLog.collectLogin(activity, true, actTime);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	/** 创建角色 **/
	public static void collectCreateRole(final int actTime) {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("Main", "collectCreateRole actTime = " + actTime);
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							SnailLog.collectCreateRole(activity, actTime);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	/** 离线数据采集 **/
	public static void collectOffLine(final int actTime) {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("Main", "collectOffLine actTime = " + actTime);
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							// The third argument is always passed as 0.
							SnailLog.collectOffLine(activity, actTime, 0);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	/**** 行为统计 ************/
	public static void collectActivation() {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("Main", "collectActivation");
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							SnailLog.collectActivation(activity);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	/** 游戏客户端资源下载 **/
	public static void collectLoadResource(final boolean isSuccess) {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("Main", "collectLoadResource " + isSuccess);
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							SnailLog.collectLoadResource(activity, isSuccess);
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	/** 自定义玩家行为上传接口 **/
	public static void collectCustomEvent(final int eventId, final String content) {
		try {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Log.i("Main", "collectCustomEvent eventId = " + eventId + " content = " + (content == null ? "" : content));
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							// The second numeric argument is fixed at 0, and a null content is
							// sent as "".
							SnailLog.collectCustomEvent(activity, eventId, 0, content == null ? "" : content);
						}
					} catch (Exception e) {
						Log.e("MainTAG", e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	/**
	 * Runs directly on the calling thread, not through the handler. It first echoes a debug
	 * message to Unity, for example "setDebugModeltrue", then configures the shared client.
	 */
	public static void setDebugModel(boolean isDebug) {
		try{
			UnityPlayer.UnitySendMessage("SnailPluginsUtils",
					"OnUCGameSdkCallback", "setDebugModel" + isDebug);
		client.setDebugModel(isDebug);
		}catch(Exception e){
		}
		
		
	}

	/**
	 * Runs synchronously like setDebugModel, echoing "initRegisterServerAddress" plus the address
	 * before setting it on the shared client.
	 */
	public static void initRegisterServerAddress(String address) {
		try {
			UnityPlayer.UnitySendMessage("SnailPluginsUtils",
					"OnUCGameSdkCallback", "initRegisterServerAddress"
							+ address);
			client.initRegisterServerAddress(address);
			
		} catch (Exception e) {
		}
	}

	public static void autoRegister(final String accessID,
			final String accessPassword, final String accessType,
			final String accessSeed, final String gameId, final String channelId) {
		try {
			Log.e("Main", "autoRegister");
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							// Each registration entry point hands the client a callback built with
							// a different integer: 1 for commonRegister, 2 for mobileRegister, 3
							// for sendSMS, 4 for accountActive and 5 here.
							client.OneKeyRegisterServlet(activity, channelId,
									accessID, accessPassword, accessType, accessSeed,
									gameId, new UnityRegisterCallbackImpl(5));
						}

					} catch (Exception e) {
						Log.e("MainTAG", e.getMessage());
					}
				}
			});

		} catch (Exception e) {
			Log.e("MainTAG", e.getMessage());
		}
	}

	public static void commonRegister(final String mobile, final String password,
			final String accessID, final String accessPassword,
			final String accessType, final String accessSeed, final String gameId,
			final String channelId) {
		try {
			UnityPlayer.UnitySendMessage("SnailPluginsUtils",
					"OnUCGameSdkCallback", "commonRegister");
			Log.w("commonRegister","commonRegister");
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							client.commonRegister(activity, mobile, password,
									accessID, accessPassword, accessType, accessSeed,
									gameId, channelId,
									new UnityRegisterCallbackImpl(1));
						}

					} catch (Exception e) {

					}
				}
			});
		} catch (Exception e) {

		}
	}

	public static void mobileRegister(final String mobile, final String password,
			final String smsCode, final String accessID,
			final String accessPassword, final String accessType,
			final String accessSeed, final String gameId, final String channelId) {
		try {
			UnityPlayer.UnitySendMessage("SnailPluginsUtils",
					"OnUCGameSdkCallback", "mobileRegister");
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Activity activity = ActivityCollector.getTopActivity();
						if (activity != null) {
							client.mobileRegister(activity, mobile,
									password, smsCode, accessID,
									accessPassword, accessType, accessSeed, gameId,
									channelId, new UnityRegisterCallbackImpl(2));
						}

					} catch (Exception e) {

					}
				}
			});

		} catch (Exception e) {

		}
	}

	public static void sendSMS(final String mobile) {
		try {
			UnityPlayer.UnitySendMessage("SnailPluginsUtils",
					"OnUCGameSdkCallback", "sendSMS");
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						// Unlike the register calls, sendSMS and accountActive need no top
						// activity and post the request unconditionally.
						UnityPlayer.UnitySendMessage("SnailPluginsUtils",
								"OnUCGameSdkCallback", "sendSMS in");
						client.sendSMS(mobile, new UnityRegisterCallbackImpl(3));
					} catch (Exception e) {
					}

				}
			});

		} catch (Exception e) {
		}

	}

	public static void accountActive(final String account, final String actKey,final String gameId, final String serverId) {
		try {
			UnityPlayer.UnitySendMessage("SnailPluginsUtils",
					"OnUCGameSdkCallback", "accountActive");
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						UnityPlayer.UnitySendMessage("SnailPluginsUtils",
								"OnUCGameSdkCallback", "accountActive in");
						client.accountActive(account, actKey, gameId, serverId,
								new UnityRegisterCallbackImpl(4));

					} catch (Exception e) {
					}
				}
			});

		} catch (Exception e) {

		}

	}

	public static void getMacAddress(String gameObject) {
		try {
			// Synchronous; when the address is null nothing is sent, so Unity gets no
			// "sendMacAddress" message.
			String macAddress = SnailUtil.getMacAddress();
			if (macAddress != null)
				UnityPlayer.UnitySendMessage (gameObject, "sendMacAddress", macAddress);
		} catch (Exception e) {
		}
	}

	public static void getUsedPercentValue(String gameObject) {
		try {
			// Reads the first line of the file, cuts it from "MemTotal:", strips every non-digit
			// and parses the kB count, then divides by 1024 to get MB. For example, "MemTotal:
			// 3882612 kB" gives 3882612 / 1024 = 3791.
			String memInfoPath = "/proc/meminfo";
			try {
				FileReader fr = new FileReader(memInfoPath);
				BufferedReader br = new BufferedReader(fr, 2048);
				String memoryLine = br.readLine();
				String subMemoryLine = memoryLine.substring(memoryLine
						.indexOf("MemTotal:"));
				br.close();
				long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
						"\\D+", "")) / 1024;
				Activity activity = ActivityCollector.getTopActivity();
				// availMem is in bytes, so two divisions by 1024 give MB; 1073741824 bytes gives
				// 1024, and the message sent is "3791,1024". When the lookup fails the helper
				// returns 0, and the second field is 0.
				long availableSize = getAvailableMemory(activity) / 1024 / 1024;
				Log.e("GetMemory", totalMemorySize + "," + availableSize);
				UnityPlayer.UnitySendMessage(gameObject,
						"sendMemoryInfo", totalMemorySize + "," + availableSize);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Any failure, including a null manager from getActivityManager, is caught, and the method
	 * returns 0.
	 */
	private static long getAvailableMemory(Context context) {
		long availableMemory = 0;
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			getActivityManager(context).getMemoryInfo(mi);
			availableMemory = mi.availMem;
		} catch (Exception e) {
			// let it default to 0
		}
		return availableMemory;
	}

	/**
	 * Fills the static cache from the first context it sees and reuses it on later calls. Returns
	 * null if the lookup throws before the cache is set.
	 */
	private static ActivityManager getActivityManager(Context context) {
		ActivityManager activityManager = null;
		try {
			if (mActivityManager == null) {
				mActivityManager = (ActivityManager) context
						.getSystemService(ACTIVITY_SERVICE);
			}
			activityManager = mActivityManager;
		} catch (Exception e) {
			// let it default to null
		}
		return activityManager;
	}

	public static void postMobile2(String url, String projectName, String fps) {
		try {
			Log.i("postMobile2", "url = " + url + " projectName = " + projectName + " fps " + fps);
			// Fills the same static cache from the top activity when it is still empty; the
			// request runs on the caller's thread, and both callbacks only log.
			if (mActivityManager == null) {
				mActivityManager = (ActivityManager) ActivityCollector.getTopActivity()
												.getSystemService(ACTIVITY_SERVICE);
			}
			
			SnailUtil.postMobile2(mActivityManager, url, projectName, fps, new HttpUtil.HttpCallbackListener() {
				@Override
				public void onSuccess(String response) {
					Log.i("postMobile2", "Success " + response);
				}
	
				@Override
				public void onFailure(String message, Throwable e) {
					Log.i("postMobile2", "Failure " + message);
				}
			});
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
