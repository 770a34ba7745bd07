package de.dortario.st.ispace.core.model.filter;

import de.dortario.st.commons.filter.IFilter;
import de.dortario.st.ispace.core.model.connection.Connection;

/**
 * The connection filters used by the layouts and the edit parts.
 */
public class DefaultConnectionFilters {

	/**
	 * Passes the connections which are drawn, that is those which are not
	 * represented by an aggregation.
	 */
	public static final IFilter<Connection> VISIBLE = new IFilter<Connection>() {
		public boolean test(final Connection connection) {
			// Stateless, so the one shared instance serves every caller.
			return connection.isVisible();
		}
	};
}
