// Stand-in for Xuras Inicio's SOAP client fault (jp.co.beacon_it.inicio, proprietary, not on Maven Central).
package jp.co.beacon_it.inicio.client.soap.api;

public class InicioFault extends Exception {

    public InicioFault(String message) {
        super(message);
    }
}
