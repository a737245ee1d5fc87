// Stand-in for Xuras Inicio's document meta data (jp.co.beacon_it.inicio, proprietary): a query hit.
package jp.co.beacon_it.inicio.client.soap.schema;

public class Meta {

    private final String id;

    public Meta(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
