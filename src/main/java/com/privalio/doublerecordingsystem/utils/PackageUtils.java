/*
 * Static, stateless helpers built on PackageManager and Intents: launching an installed app at its
 * launcher activity, opening an app store's detail page, checking whether a package is installed,
 * opening a URL in a browser, and starting this app's LoginActivity with login extras. A missing
 * package or an empty name ends in a toast, while an Intent that nothing can handle is left to
 * startActivity to report.
 */
package com.privalio.doublerecordingsystem.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 包操作工具类
 */

public class PackageUtils {

    /**
     * 打开应用
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static void startApplication(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException when no package of that name is installed,
        // which jumps straight to the toast in the catch block, so nothing is launched.
        try {
            //包管理操作管理类
            PackageManager packageManager = context.getPackageManager();
            //获取到包名（修改这里的包名，可以启动不同的应用）
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            //创建一个类别为LAUNCHER的该包名的Intent
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            // ACTION_MAIN with CATEGORY_LAUNCHER, limited by setPackage to the one package,
            // matches only that app's launcher entry activities.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            //设置包名
            intent.setPackage(packageInfo.packageName);
            //通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfoList = packageManager
                    .queryIntentActivities(intent, 0);

            // Only the first resolved activity is used; a package with no launcher activity gives
            // an empty list, so the method returns quietly with no launch and no toast.
            ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                //packageName参数2 = 参数 packname
                String packageNameMain = resolveinfo.activityInfo.packageName;
                //这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packageName参数2.mainActivityname]
                String className = resolveinfo.activityInfo.name;
                //LAUNCHER Intent
                Intent intent2 = new Intent(Intent.ACTION_MAIN);
                // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as
                // an application context, and opens the target in its own task.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                //设置ComponentName参数1:packageName参数2,参数2:MainActivity路径
                ComponentName cn = new ComponentName(packageNameMain, className);
                intent2.setComponent(cn);
                context.startActivity(intent2);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.show(context, "打开应用异常");
        }
    }

    /**
     * 打开对方应用详情
     */
    public static void launchAppMarketDetail(Context context, String appPackage, String marketPackage) {
        // Both names must be non-empty; with either one empty the user only sees a toast and no
        // Intent is sent.
        if (TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(marketPackage)) {
            ToastUtils.show(context, "包名不能为空");
            return;
        }
        // The market scheme plus setPackage sends the view request to that one store app; if it is
        // not installed, startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse("market://details?id=" + appPackage);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketPackage))
            intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 判断App是否已安装
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean isAlreadyInstall(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        //获取所有安装的包名集合
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        //将每个包名装进List
        List<String> pnameList = new ArrayList<>();
        if (packageInfoList != null) {
            // Every installed package name is copied into a list and matched with an exact String
            // equals through contains; on Android 11 and later the list holds only packages
            // visible to this app.
            for (int i = 0; i < packageInfoList.size(); i++) {
                String pName = packageInfoList.get(i).packageName;
                pnameList.add(pName);
            }
        }
        //遍历集合，如果有同名的就返回true，没有就返回false
        if (pnameList.contains(packageName)) {
            //已安装
            return true;
        } else {
            //未安装
            return false;
        }
    }


    /**
     * 跳转到系统浏览器打开对应的url
     */
    public static void launchBrowser(Context context,String url){
        //android调用系统浏览器打开网页
        Uri uri = Uri.parse(url);
        // Any app that handles ACTION_VIEW for the Uri's scheme may answer; with none,
        // startActivity throws ActivityNotFoundException.
        Intent intent =new Intent(Intent.ACTION_VIEW,uri);
        context.startActivity(intent);
    }

    public static void launchBrowser(Activity context, String url){
        //android调用系统浏览器打开网页
        Uri uri = Uri.parse(url);
        Intent intent =new Intent(Intent.ACTION_VIEW,uri);
        // Unlike the Context overload, the browser is started for a result, so the calling
        // Activity gets request code 2022 back in onActivityResult.
        context.startActivityForResult(intent,2022);
    }




    public static void startDoubleRecord(Context context,String agentCode,String phoneNo,String downloadUrl){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Explicit component in this app's own package, so no Intent resolution takes place; the
        // fixed flag extra is always set, and agentCode and downloadUrl are added only when
        // non-empty.
        ComponentName cn = new ComponentName("com.privalio.doublerecordingsystem",
                "com.privalio.doublerecordingsystem.activities.LoginActivity");
        intent.setComponent(cn);
        intent.putExtra("flag", "lzg");
        if(!TextUtils.isEmpty(agentCode)){
            intent.putExtra("agentCode", agentCode);
        }
        if(!TextUtils.isEmpty("phoneNo")){
            intent.putExtra("phoneNo", phoneNo);
        }
        if(!TextUtils.isEmpty(downloadUrl)){
            intent.putExtra("downloadUrl", downloadUrl);
        }
        context.startActivity(intent);
    }




}
