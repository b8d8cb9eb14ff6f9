// Stand-in for the Great Sage mod's entry: its payloads and its evolution listener.
package dev.dedek.greatsage;

import dev.dedek.greatsage.network.GreatSageNetwork;
import dev.dedek.greatsage.server.EvolutionListener;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("greatsage")
public final class GreatSage {
    public GreatSage(IEventBus bus) {
        bus.addListener(GreatSageNetwork::onRegisterPayloads);
        EvolutionListener.register();
    }
}
