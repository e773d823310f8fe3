package obnelin.neu.zoobiionline;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "obnelin.neu.zoobiionline.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "obnelin.neu.zoobiionline.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "obnelin.neu.zoobiionline.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "obnelin.neu.zoobiionline.permission.PUSH_WRITE_PROVIDER";
  }
}
