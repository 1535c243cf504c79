// Stand-in for Tencent Bugly's upgrade module (see com.tencent.bugly.Bugly): its switches only.
package com.tencent.bugly.beta;

public class Beta {

    public static boolean canShowApkInfo = true;
}
