/*
 * Database backed by MySQL that keeps the configured table prefix and registers itself as the
 * shared instance.
 */
package ru.rendalia.qseller;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MySQLDatabase extends Database{
    
    protected MySQLDatabase(HikariDataSource ds, String prefix) {
        super(ds, prefix);
        instance = this;
    }

    @Override
    boolean isTableExists(String name, Connection con) throws SQLException{
        PreparedStatement st = con.prepareStatement("SHOW TABLES LIKE ?");
        // The full table name is the prefix plus the name, for example seller_options with the
        // default prefix.
        st.setString(1, getPrefix()+name);
        ResultSet rs = st.executeQuery();
        return rs.next();
    }
}
