// Stand-in for the workflow engine client API (filenet.vw.api): a node (step) of a workflow map.
package filenet.vw.api;

/**
 * A node of a map: its id within the map and the routes that leave it.
 */
public class VWMapNode extends DefinitionNode {

    static final String ROUTE = "Route";

    int getId() {
        return number("Id", 0);
    }

    public VWRouteDefinition[] getNextRoutes() throws VWException {
        return array(ROUTE, VWRouteDefinition.class);
    }

    /** Adds a route from this node to another node of the same map, taken always. */
    public VWRouteDefinition createNextRoute(VWMapNode target) throws VWException {
        VWRouteDefinition route = new VWRouteDefinition();
        route.setName(getName() + "->" + target.getName());
        route.put("To", target.getId());
        return add(ROUTE, route);
    }
}
