package cn.com.dalvanor.yueguangbaohe;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
