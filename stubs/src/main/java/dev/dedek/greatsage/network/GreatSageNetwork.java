// Stand-in for Great Sage's network: each announcement payload is shown on the client's main
// thread. The handlers carry the names javac gives the mod's own handler lambdas, which the
// project's mixins target; javac's own numbering differs between JDK releases.
package dev.dedek.greatsage.network;

import dev.dedek.greatsage.client.AnnouncementManager;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class GreatSageNetwork {
    private GreatSageNetwork() {
    }

    public static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(SkillAnnouncePayload.TYPE, SkillAnnouncePayload.CODEC, GreatSageNetwork::lambda$onRegisterPayloads$1);
        registrar.playToClient(CeremonyPayload.TYPE, CeremonyPayload.CODEC, GreatSageNetwork::lambda$onRegisterPayloads$3);
        registrar.playToClient(EvolutionPayload.TYPE, EvolutionPayload.CODEC, GreatSageNetwork::lambda$onRegisterPayloads$5);
    }

    private static void lambda$onRegisterPayloads$1(SkillAnnouncePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> AnnouncementManager.show(payload.text()));
    }

    private static void lambda$onRegisterPayloads$3(CeremonyPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> AnnouncementManager.show(payload.text()));
    }

    private static void lambda$onRegisterPayloads$5(EvolutionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> AnnouncementManager.show(payload.text()));
    }
}
