import com.nordedex.util.Exec;

/**
 * The library's short example (job U1): run a local command with Exec and judge its output; stop a background
 * command with DeadManTimer. Run it with:
 *   example/run Example
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Exec ls = new Exec();
		ls.execLine("ls -l /");
		ls.checkLine("root");                 // is there a line with "root"?
		ls.runForeground();                   // waits for the command (at most 400 s)
		System.out.println("ls -l /: exit code " + ls.getResultCode() + ", " + ls.lCmdResponse.size()
				+ " lines, \"root\" found: " + ls.bCompareResult);

		Exec sleep = new Exec();
		sleep.execLine("sleep 30");
		sleep.setMaxTimeOut(2);               // DeadManTimer interrupts it after 2 s
		sleep.runBackground();                // returns at once
		sleep.tThisThread.join();
		System.out.println("sleep 30 in the background: " + sleep.getAsyncProcState().getState());
	}
}
