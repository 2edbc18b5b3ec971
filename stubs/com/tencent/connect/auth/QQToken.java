// Stand-in for the Tencent QQ SDK's QQToken: the app's QQ identity, holding no sign-in (sign-in is declined here).
package com.tencent.connect.auth;

public class QQToken {
}
