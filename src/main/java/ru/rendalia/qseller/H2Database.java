/*
 * Database backed by H2 with an empty table prefix, which registers itself as the shared instance.
 */
package ru.rendalia.qseller;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class H2Database extends Database{
    
    protected H2Database(HikariDataSource ds) {
        super(ds, "");
        instance = this;
    }

    @Override
    boolean isTableExists(String name, Connection con) throws SQLException{
        PreparedStatement st = con.prepareStatement("SELECT * FROM information_schema.tables WHERE table_name = ?");
        // H2 stores unquoted table names in upper case, so the name is upper-cased before
        // searching information_schema.
        st.setString(1, name.toUpperCase());
        ResultSet rs = st.executeQuery();
        return rs.next();
    }
}
