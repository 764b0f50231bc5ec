import com.nordedex.connected.Config;
import com.nordedex.util.ConfigLoader;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * C1: load the configuration cascade from the sample settings of example/config, dump and validate
 * it, then override it with an autoload file and show how a bad value and a bad agent file are
 * reported. Run from the checkout's top: example/run C1
 */
public class C1 {
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		// the -D settings that example/config/test.properties asks for, unless JAVA_OPTS gave others
		if (System.getProperty("config.path.bootstrap") == null)
			System.setProperty("config.path.bootstrap", "example/config/test.properties");
		if (System.getProperty("imd.cb.rulesDir") == null)
			System.setProperty("imd.cb.rulesDir", "example/config/agent");

		Config c = new Config();
		c.dump();
		System.out.println("account " + c.get(Config.CB_USER) + ", primary " + c.get(Config.CBDC_PRIMARY)
				+ ", web service " + c.get(Config.CBDC_SSWSSERVER) + ", package root " + c.get(Config.PACKAGE_ROOT));
		c.validate();
		System.out.println("validate: build " + c.get(Config.AUTO_BUILD) + ", cycle " + c.get(Config.AUTO_TESTCYCLE) + " are valid");

		// an autoload file is loaded last and overrides the rest
		File tmp = Files.createTempDirectory("C1").toFile();
		File auto = new File(tmp, "late.properties");
		Files.writeString(auto.toPath(), "automation.testcycle=nightly\n");
		c = new Config(auto.getPath(), false);
		System.out.println("after autoload: testcycle " + new Config(false).get(Config.AUTO_TESTCYCLE));
		try {
			c.validate();
		} catch (RuntimeException e) {
			System.out.println("validate: " + e.getMessage());
		}

		// a malformed ConnectionInfo.xml is logged, and construction goes on
		Files.writeString(new File(tmp, "ConnectionInfo.xml").toPath(), "<ConnectionInfo><AccountNumber>");
		System.setProperty("imd.cb.rulesDir", tmp.getPath());
		new Config();
		System.out.println("with a bad ConnectionInfo.xml the account stays " + new Config(false).get(Config.CB_USER));
		// ConfigLoader looks for ./config or ./regression in the working directory
		try {
			System.out.println("ConfigLoader: " + new ConfigLoader().setup());
		} catch (java.io.IOException e) {
			System.out.println("ConfigLoader: " + e.getMessage());
		}
		for (File f : tmp.listFiles())
			f.delete();
		tmp.delete();
	}
}
