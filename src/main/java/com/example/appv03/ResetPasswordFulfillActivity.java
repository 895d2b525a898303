package com.example.appv03;

/**
 * 身份验证通过后设置新密码：与 SettingNewPassword 相同
 */
public class ResetPasswordFulfillActivity extends SettingNewPassword {
}
