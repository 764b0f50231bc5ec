import com.nordedex.connected.newDatabase.directory.DirectoryDB;
import com.nordedex.connected.newDatabase.registry.RegistryDB;
import com.nordedex.connected.testng.common.DatabaseManager;
import com.nordedex.util.database.DatabaseHelper;

/**
 * Job D7: open the Directory and Registry databases through the factory (DatabaseManager -> MSSQLDBFactory ->
 * DatabaseHelper, driver com.microsoft.sqlserver.jdbc.SQLServerDriver, URL jdbc:sqlserver://server:port;Database=...)
 * against the SQL Server stand-in, and close them.
 *   example/run D7 [server] [port]
 */
public class D7 {
	public static void main(String[] args) {
		String server = args.length > 0 ? args[0] : "dc-d7";
		String port = args.length > 1 ? args[1] : null;
		System.out.println("resource: " + DatabaseHelper.getMSSQLResourceString(server, port, "Directory"));
		DirectoryDB dir = DatabaseManager.getDirectoryDB(server, port, "sqluser", "pw", "8.6.2");
		System.out.println("DirectoryDB opened: " + dir.getClass().getSimpleName());
		RegistryDB reg = DatabaseManager.getRegistryDB(server, port, null, null, "8.6.2");
		System.out.println("RegistryDB opened (no credentials): " + reg.getClass().getSimpleName());
		dir.closeConnection();
		reg.closeConnection();
		System.out.println("both connections closed");
	}
}
